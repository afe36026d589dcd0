/*
 * Reads and writes push-client settings in two stores. Gateway address, ports, IMSI, DNS values,
 * counters and version keys live in the device-wide Settings.System table. Passkey, device token,
 * processor name and several flags live in the app-private SharedPreferences file "aoe_setting".
 * Every method except updateAoiGwPasskey and readAoiGwPasskey is static synchronized on the class,
 * so those calls run one at a time within this process. SharedPreferences writes use commit(),
 * which writes synchronously. delAOIGwInfo, delete and deleteDNS each clear a different subset of
 * these keys.
 */
package com.cmcc.aoe.ds;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import unnamed.GatewayInfo;
import unnamed.ReportHelper;
import unnamed.SessionManager;
import unnamed.VersionInfo;

public class AoiPushSetting {
	/**
	 * Name of the SharedPreferences file used by every prefs-based accessor here.
	 */
	public static final String AOE_SETTING_FILE_KEY = "aoe_setting"; 
	
	/**
	 * 保存Client信息
	 * @param gwInfo
	 * @param ctx
	 */
	public static synchronized void updateAoiGwInfo(GatewayInfo gwInfo, Context ctx) {
		// Writes the four gateway fields under the system keys that readAoiGwInfo, delAOIGwInfo
		// and delete also use. A null field is stored as null.
		ContentResolver resolver = ctx.getContentResolver();

    	Settings.System.putString(resolver, "AoiAddress", gwInfo.address);
    	Settings.System.putString(resolver, "AoiPort", gwInfo.port);
    	Settings.System.putString(resolver, "AoiSslPort", gwInfo.sslPort);
    	// Same key as readImsi and updateImsi, so those see this value and can overwrite it.
    	Settings.System.putString(resolver, "Device_Imsi", gwInfo.imsi);
	}
	
	
	/** 从系统存储中读取Client信息
	 * 
	 * @param ctx 上下文
	 * @return 当前保存的Client信息
	 */
	public static synchronized GatewayInfo readAoiGwInfo(Context ctx) {
		// Keys that were never written, or were cleared, come back as null fields. The GatewayInfo
		// object itself is always created.
		ContentResolver resolver = ctx.getContentResolver();
		
		String address = Settings.System.getString(resolver, "AoiAddress");
		String port = Settings.System.getString(resolver, "AoiPort");
		String sslPort = Settings.System.getString(resolver, "AoiSslPort");
		String imsi = Settings.System.getString(resolver, "Device_Imsi");
		
		return new GatewayInfo(address, port, sslPort, imsi);
	}

	/** 删除Client信息
	 * 
	 * @param ctx
	 */
	public static synchronized void delAOIGwInfo(Context ctx) {
		// Nulls the four gateway keys and removes the passkey. Unlike delete, it leaves the device
		// token, flags, counters and the session untouched.
		ContentResolver resolver = ctx.getContentResolver();

    	Settings.System.putString(resolver, "AoiAddress", null);
    	Settings.System.putString(resolver, "AoiPort", null);
    	Settings.System.putString(resolver, "AoiSslPort", null);
    	Settings.System.putString(resolver, "Device_Imsi", null);
    	ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).edit().remove("aoi_server_password").commit();
	}

	
	/**
	 * 保存连接与AOI-GW的连接密码
	 * @param ctx
	 * @param passKey
	 */
	public static void updateAoiGwPasskey(Context ctx, String passKey) {
		// A null passkey is ignored, so only delAOIGwInfo or delete can remove a stored one.
		if (passKey != null) {
			ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).edit().putString("aoi_server_password", passKey).commit();
		}
	}
	
	
	/**
	 * Returns null when no passkey is stored.
	 */
	public static String readAoiGwPasskey(Context ctx) {
		return ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).getString("aoi_server_password", null);
	}
	

	/**
	 * Reads the same key that updateAoiGwInfo fills from GatewayInfo.imsi.
	 */
	public static synchronized String readImsi(Context ctx) {
		return Settings.System.getString(ctx.getContentResolver(), "Device_Imsi");
	}

	public static synchronized void updateImsi(Context ctx, String imsi) {
		Settings.System.putString(ctx.getContentResolver(), "Device_Imsi", imsi);
	}
	

	
	/**
	 * Stored in the prefs file; readProcessorClassName returns null when it is unset.
	 */
	public static synchronized void updateProcessorClassName(String className, Context ctx)
	{
		SharedPreferences.Editor editor = ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).edit();
		editor.putString("processor_name", className);
		editor.commit();
	}
	public static synchronized String readProcessorClassName(Context ctx)
	{
		return ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).getString("processor_name", null);
	}
	
    /**
     * Prefs key "device_token", distinct from the system key "Device_Token" used by updateLid and
     * readLid. delete removes only this one.
     */
    public static synchronized void updateDeviceToken(String deviceToken, Context ctx)
    {
    	SharedPreferences.Editor editor = ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).edit();
		editor.putString("device_token", deviceToken);
		editor.commit();
    }
    public static synchronized String readDeviceToken(Context ctx)
    {
    	return ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).getString("device_token", null);
    }
    
    public static synchronized void updateAoiInit(int init, Context ctx)
    {
    	SharedPreferences.Editor editor = ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).edit();
		editor.putInt("AOI_INIT", init);
		editor.commit();
    }
    /**
     * Returns 0 when never set; delete does not clear it.
     */
    public static synchronized int readAoiInit(Context ctx)
    {
    	return ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).getInt("AOI_INIT", 0);
    }
    
    /**
     * Stored under the key "heartbeat_internal" with default 0. The shown code does not fix its
     * unit.
     */
    public static synchronized void updateHeartBeatTime(int time, Context ctx)
    {
    	SharedPreferences.Editor editor = ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).edit();
		editor.putInt("heartbeat_internal", time);
		editor.commit();
    }
    
    public static synchronized int readHeartBeatTime(Context ctx)
    {
    	return ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).getInt("heartbeat_internal", 0);
    }
    
    /**
     * delete resets this flag to 0 through this method.
     */
    public static synchronized void updateSendMessageFailed(int failed, Context ctx)
    {
    	SharedPreferences.Editor editor = ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).edit();
		editor.putInt("send_message_failed_flag", failed);
		editor.commit();
    }
    
    public static synchronized int readSendMessageFailed(Context ctx)
    {
    	return ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).getInt("send_message_failed_flag", 0);
    }

    /**
     * The DNS address, port and SMS number are system settings. deleteDNS clears all three; delete
     * leaves them.
     */
    public static synchronized void updateDnsIp(String dnsIp, Context ctx)
    {
    	Settings.System.putString(ctx.getContentResolver(), "aoi_dns_ip", dnsIp);
    }
    public static synchronized String readDnsIp(Context ctx)
    {
    	return Settings.System.getString(ctx.getContentResolver(), "aoi_dns_ip");
    }
    
    public static synchronized void updateDnsPort(String dnsPort, Context ctx)
    {
    	Settings.System.putString(ctx.getContentResolver(), "aoi_dns_port", dnsPort);
    }
    public static synchronized String readDnsPort(Context ctx)
    {
    	return Settings.System.getString(ctx.getContentResolver(), "aoi_dns_port");
    }
    
    public static synchronized void updateDnsSMS(String dnsSMS, Context ctx)
    {
    	Settings.System.putString(ctx.getContentResolver(), "aoi_message_number", dnsSMS);
    }
    public static synchronized String readDnsSMS(Context ctx)
    {
    	return Settings.System.getString(ctx.getContentResolver(), "aoi_message_number");
    }
    
    /**
     * delete stores null here, and Settings.System.getInt then returns the default 0.
     */
    public static synchronized void updateSMSSendTime(int sendTime, Context ctx)
    {
    	Settings.System.putInt(ctx.getContentResolver(), "aoi_sms_send_time", sendTime);
    }
    
    public static synchronized int readSMSSendTime(Context ctx)
    {
    	return Settings.System.getInt(ctx.getContentResolver(), "aoi_sms_send_time", 0);
    }

    /**
     * Same null-then-0 behaviour as readSMSSendTime after delete.
     */
    public static synchronized void updateSMSSendTimeTotal(int sendTime, Context ctx)
    {
    	Settings.System.putInt(ctx.getContentResolver(), "aoi_sms_send_time_total", sendTime);
    }
    
    public static synchronized int readSMSSendTimeTotal(Context ctx)
    {
    	return Settings.System.getInt(ctx.getContentResolver(), "aoi_sms_send_time_total", 0);
    }
    
    /**
     * A null imei or ctx returns without writing, so an existing value is never cleared through
     * this method.
     */
    public static synchronized void updateNoCardImei(String imei, Context ctx)
    {
        if (null == imei || null == ctx)
        {
            return;
        }
        Settings.System.putString(ctx.getContentResolver(), "leadtone_imei", imei);
    }
    
    /**
     * A null ctx yields null rather than an exception.
     */
    public static synchronized String readNoCardImei(Context ctx)
    {
        if (null == ctx)
        {
            return null;
        }
        return Settings.System.getString(ctx.getContentResolver(), "leadtone_imei");
    }
    
    /**
     * A null lid or ctx is ignored. The value goes to the system key "Device_Token", not the prefs
     * "device_token".
     */
    public static synchronized void updateLid(String lid, Context ctx)
    {
        if (null == lid || null == ctx)
        {
            return;
        }
        Settings.System.putString(ctx.getContentResolver(), "Device_Token", lid);
    }
    
    public static synchronized String readLid(Context ctx)
    {
        if (null == ctx)
        {
            return null;
        }
        return Settings.System.getString(ctx.getContentResolver(), "Device_Token");
    }
    
    /**
     * Default 0 when unset; delete writes 0 back explicitly.
     */
    public static synchronized void updateCMCCIsSleep(int status, Context ctx)
    {
    	Settings.System.putInt(ctx.getContentResolver(), "aoi_cmcc_is_sleep", status);
    }
    
    public static synchronized int readCMCCIsSleep(Context ctx)
    {
    	return Settings.System.getInt(ctx.getContentResolver(), "aoi_cmcc_is_sleep", 0);
    }

    /**
     * Prefs string with null default; delete removes it.
     */
    public static synchronized void updateNeedReconnectFlag(String flag, Context ctx)
    {
    	SharedPreferences.Editor editor = ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).edit();
		editor.putString("need_reconnection_flag", flag);
		editor.commit();
    }
    
    public static synchronized String readNeedReconnectFlag(Context ctx)
    {
    	return ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).getString("need_reconnection_flag", null);
    }
    
    
    /**
     * Neither this nor updateLaunchApp is cleared by delete or deleteDNS.
     */
    public static synchronized void updateBootComplete(int bootComplete, Context ctx)
    {
    	Settings.System.putInt(ctx.getContentResolver(), "device_is_bootComplete", bootComplete);
    }
    
    public static synchronized int readBootComplete(Context ctx)
    {
    	return Settings.System.getInt(ctx.getContentResolver(), "device_is_bootComplete", 0);
    }
    
    public static synchronized void updateLaunchApp(int launchApp, Context ctx)
    {
    	Settings.System.putInt(ctx.getContentResolver(), "aoi_launch_app", launchApp);
    }
    
    public static synchronized int readLaunchApp(Context ctx)
    {
    	return Settings.System.getInt(ctx.getContentResolver(), "aoi_launch_app", 0);
    }
    
    /**
     * Resets the send-failure flag and nulls the four gateway keys. It removes the passkey, device
     * token and reconnect flag in one commit, nulls both SMS counters, and sets the sleep flag to
     * 0. Then it clears ReportHelper's data and resets SessionManager. The DNS keys, processor
     * name, AOI_INIT, heartbeat, lid, IMEI, boot, launch and version keys are kept.
     */
    public static synchronized void delete(Context ctx)
    {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(AoiPushSetting.AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE).edit();
        
        // Calling another synchronized static method here does not block, because the class
        // monitor is re-entrant. This write commits on its own editor before the removals below.
        updateSendMessageFailed(0, ctx);
        
        Settings.System.putString(ctx.getContentResolver(), "AoiAddress", null);
    	Settings.System.putString(ctx.getContentResolver(), "AoiPort", null);
    	Settings.System.putString(ctx.getContentResolver(), "AoiSslPort", null);
    	Settings.System.putString(ctx.getContentResolver(), "Device_Imsi", null);
		
		// These removals stay pending in the editor until the commit below.
		editor.remove("aoi_server_password");
		editor.remove("device_token");
        editor.remove("need_reconnection_flag");
    	editor.commit();
    	
    	// A null string, not an int, makes later getInt reads fall back to 0.
    	Settings.System.putString(ctx.getContentResolver(), "aoi_sms_send_time", null);
    	Settings.System.putString(ctx.getContentResolver(), "aoi_sms_send_time_total", null);
    	Settings.System.putInt(ctx.getContentResolver(), "aoi_cmcc_is_sleep", 0);
    	
    	ReportHelper.getInstance(ctx).clear();
        SessionManager.getInstance(ctx).reset();
    }
    
    public static synchronized void updateAOPVersion(String aopVersion, Context context)
    {
    	Settings.System.putString(context.getContentResolver(), "AOPVersion", aopVersion);
    }
    public static synchronized String readAOPVersion(Context context)
    {
    	return Settings.System.getString(context.getContentResolver(), "AOPVersion");
    }
    
    /**
     * Copies three VersionInfo fields into three system keys. A null versionInfo throws before
     * anything is written.
     */
    public static synchronized void updateHightestVersionInfo(VersionInfo versionInfo, Context context)
    {
    	ContentResolver resolver = context.getContentResolver();

    	Settings.System.putString(resolver, "HIGHTEST_VERSIONS_APPID_KEY", versionInfo.getAppId());
    	Settings.System.putString(resolver, "HIGHTEST_VERSIONS_KEY", versionInfo.getVersion());
    	Settings.System.putString(resolver, "HIGHTEST_PACKAGE_KEY", versionInfo.getPackageName());
    }
    
    public static synchronized VersionInfo readHightestVersionInfo(Context context)
    {
        // A fresh VersionInfo is returned even when nothing was stored; its fields are then null.
        VersionInfo version = new VersionInfo();
        ContentResolver cResolver = context.getContentResolver();
        
        version.setAppId(Settings.System.getString(cResolver, "HIGHTEST_VERSIONS_APPID_KEY"));
        version.setVersion(Settings.System.getString(cResolver, "HIGHTEST_VERSIONS_KEY"));
        version.setPackageName(Settings.System.getString(cResolver, "HIGHTEST_PACKAGE_KEY"));

    	return version;
    }
    
    /**
     * Clears only the three DNS-related keys that delete leaves in place.
     */
    public static synchronized void deleteDNS(Context context)
    {
    	Settings.System.putString(context.getContentResolver(), "aoi_dns_ip", null);
    	Settings.System.putString(context.getContentResolver(), "aoi_dns_port", null);
    	Settings.System.putString(context.getContentResolver(), "aoi_message_number", null);
    }

}
