/*
 * Receives "com.cmcc.aoe.business.report" broadcasts and turns their extras into report commands
 * sent through ReportHelper. The "key" extra picks the case. "report" uploads device log content
 * at once. "01", "02", "04" and "06" build timestamped commands, and "01" also adds taskId. "03"
 * adds the "value" extra. Any other key builds an empty command and sends nothing. When sendReport
 * returns 2, the log upload runs as well. reportData puts a packet on NetworkHub.sendQueue and, if
 * the gateway connection is not open, nudges NetworkHub.stateMachine.
 */
package com.cmcc.aoe.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.cmcc.aoe.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppRecord;
import unnamed.DeviceInfo;
import unnamed.NetworkHub;
import unnamed.NetworkState;
import unnamed.ReportDataBuilder;
import unnamed.ReportEntry;
import unnamed.ReportHelper;
import unnamed.ReportPacket;

public class BusinessReceiver extends BroadcastReceiver
{
	/**
	 * Computed once at class load from the external storage directory.
	 */
	public static final String BUSINESS_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/business.txt";

	private static String logTag = "BusinessReceiver";

	/**
	 * One shared formatter producing 14-digit local timestamps for every command built here.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.showTestInfo(logTag, "onReciever");

		// A null intent is ignored.
		if (null == intent)
		{
			return;
		}
		
		String action = intent.getAction();
		
		if ("com.cmcc.aoe.business.report".equals(action))
		{
		    String report_type = intent.getStringExtra("key");
		    
		    // "report" is checked first and returns before any other extra is read.
		    if ("report".equals(report_type))
		    {
		        reportData(context);
		        return;
		    }
		    
			String business_data = intent.getStringExtra("value");

    		String report_app_id = intent.getStringExtra("appId");
    		String report_task_id = intent.getStringExtra("taskId");

    		try
    		{
    			String report_command = "";
        		// A missing taskId becomes "", so a "01" command still gets its third field.
        		if (null == report_task_id)
        		{
        		    report_task_id = "";
        		}
        		
        		String timeStr = timeFormat.format(new Date(System.currentTimeMillis()));
        		
        		AppRecord aRecord = ReportHelper.getInstance(context).findApp(report_app_id);

        		String report_app_desc = "";
        		
        		if (null != aRecord)
                {
                    report_app_desc = aRecord.getDescription();
                }

            	// A missing "key" extra leaves report_type null; this call then throws, and the
            	// catch below only logs it.
            	if (report_type.equals("01") || report_type.equals("02") || report_type.equals("06"))
            	{
            	    if (report_type.equals("02") || report_type.equals("06"))
            	    {
            	        report_command = ReportHelper.formatCommand(new String[]{report_type, timeStr});
            	    }
            	    else
            	    {
            	        report_command = ReportHelper.formatCommand(new String[]{report_type, timeStr, report_task_id});
            	    }
            	}
            	else if (report_type.equals("03"))
            	{
            		report_command = ReportHelper.formatCommand(new String[]{report_type, timeStr, business_data});
            	}
            	else if (report_type.equals("04"))
            	{
            	    report_command = ReportHelper.formatCommand(new String[]{report_type, timeStr});
            	}
            	
        		DeviceInfo.getModemType();
            	
            	// Unrecognised types leave report_command as "", so nothing is sent.
            	if (null != report_command && report_command.length() > 0)
            	{
                	int sendResult = ReportHelper.sendReport(report_app_id, report_app_desc, report_command);

            		// Only this return value of sendReport triggers the extra log upload.
            		if (2 == sendResult)
            		{
                		reportData(context);
            		}

            	}
    		}
    		catch (Exception e)
    		{
    			Log.showTestInfo(logTag, "formatUploadData Exception");
    		}
    		
		}

	}

	
    /**
     * Does nothing when DeviceInfo returns null or empty log content. Otherwise it wraps the log
     * text (platform default charset) in a packet with command "99", a fixed param value, type
     * "log", the device id and the package name. The packet goes into a ReportEntry whose message
     * id and command code are copied from it, and whose data is serialized by ReportDataBuilder.
     */
    private static void reportData(Context context)
    {
    	String log_str = DeviceInfo.getLogContent();

          if((log_str != null) && (!"".equals(log_str)))
          {
             final String command_code = "99";
          	 final String param_value = "999999999998";
          	 ReportPacket reportPacket = new ReportPacket();
          	 reportPacket.setCommandCode(command_code);
          	 reportPacket.setParamValue(param_value);
          	 reportPacket.setBody(log_str.getBytes());
          	 reportPacket.setType("log");
          	 reportPacket.setDeviceId(ReportHelper.getDeviceId());
          	 reportPacket.setPackageName(context.getPackageName());
             
             ReportEntry reDataEntry = new ReportEntry();
             reDataEntry.messageId = reportPacket.getMessageId();
     		 reDataEntry.commandCode = reportPacket.getCommandCode();
             reDataEntry.packet = reportPacket;
             reDataEntry.data = new ReportDataBuilder().build(reportPacket, context);
             
             // Queuing alone does not send; delivery depends on the gateway connection state
             // checked next.
             NetworkHub.sendQueue.enqueue(reDataEntry);
            
             // 网关连接未打开且网络可用时，重新触发网络状态以建立连接
             if (NetworkHub.stateMachine.getCurrentState().getStatus() != NetworkState.AOI_GW_DATA_CONNECTION_OPEN)
             {

                  // With no network available, the entry stays queued and the state machine is
                  // left alone.
                  if (ReportHelper.isNetworkAvailable(context))
                  {
                      NetworkHub.stateMachine.handle(NetworkState.NETWORK_NOT_AVAILABLE);
                      NetworkHub.stateMachine.handle(NetworkState.NETWORK_AVAILABLE);
                  }
             }
          }
    }
}
