/*
 * Shows a dialog-styled screen whose title, message and two button labels come from the launching
 * Intent's extras. When an extra is absent, the layout's own text stays, or the title becomes
 * "提示". Layout and view ids are looked up by name at runtime, so the host package must provide
 * "alert_message", "message", "confirm" and "cancle". onCreate keeps appId, taskId and msgId from
 * the Intent, and handleDownload later reads them through the instance to build its report.
 * encodeGB is a standalone helper.
 */
package com.cmcc.aoe.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppRecord;
import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.ReportHelper;

public class MessageAlert extends Activity
{
	/**
	 * Filled in onCreate from the extras named by the constants below. Any of them may be null;
	 * handleDownload replaces a null msgId with "0".
	 */
	private String appId;
	private String taskId;
	private String msgId;

	public static final String APP_ID = "appId";
	public static final String TASK_ID = "taskId";
	public static final String MSG_ID = "msgId";
	
	public String encodeGB(String string)
    {
        // 转换中文编码
        String[] split = string.split("/");
        for (int i = 1; i < split.length; i++)
        {
            try {
                split[i] = URLEncoder.encode(split[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                // If the charset is unavailable, the segment is appended without encoding.
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        split[0] = split[0].replaceAll("\\+", "%20");// 处理空格
        
        return split[0];
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The id is resolved by name in the running package instead of through a generated R
		// class.
		int layoutId = this.getResources().getIdentifier("alert_message",
				"layout", this.getPackageName());

		setContentView(layoutId);
		
		Intent gwIntent = this.getIntent();
		this.appId = gwIntent.getStringExtra(APP_ID);
		this.taskId = gwIntent.getStringExtra(TASK_ID);
		this.msgId  = gwIntent.getStringExtra(MSG_ID);
		
		String titleStr = gwIntent.getStringExtra("dialogTitle");
		
		// With no "dialogTitle" extra, the default title "提示" is used.
		if (null == titleStr)
		{
		    this.setTitle("提示");
		}
		else
		{
		    this.setTitle(titleStr);
		}
		
        int messageId = this.getResources().getIdentifier("message", "id",
				this.getPackageName());

		TextView msgTextView = (TextView) this
				.findViewById(messageId);

		String msgStr = gwIntent.getStringExtra("dialogMsg");

		// The message view keeps its layout text unless "dialogMsg" is supplied.
		if (null != msgStr)
		{
		    msgTextView.setText(msgStr);
		}
		
		int confirmId = this.getResources().getIdentifier("confirm", "id",
				this.getPackageName());
		Button okButton = (Button) this.findViewById(confirmId);
		String buttonStrOk = gwIntent.getStringExtra("leftButton");

		if (null != buttonStrOk)
		{
		    okButton.setText(buttonStrOk);
		}
		
		// The listener gets this activity and the whole launching Intent, including any extras
		// beyond those read here.
		okButton.setOnClickListener(new ConfirmClickListener(this, gwIntent));

		int cancelId = this.getResources()
				.getIdentifier("cancle", "id", this.getPackageName());
		Button cancelButton = (Button) this.findViewById(cancelId);
		String buttonStrCancel = gwIntent.getStringExtra("rightButton");
		
		if (null != buttonStrCancel)
		{
		    cancelButton.setText(buttonStrCancel);
		}
		
		cancelButton.setOnClickListener(new CancelClickListener(this));

	}
	
	/**
	 * Static, and takes the activity explicitly so it can reach the private id fields. finish()
	 * only schedules closing, so msgAlert is still usable as a Context below. With no "url" extra,
	 * only a toast is shown: nothing is downloaded and no report is sent. Otherwise the URL is
	 * queued with DownloadManager, titled with "loadTitle" when present, and a command "09" is
	 * reported with a yyyyMMddHHmmss timestamp, taskId and msgId.
	 */
	public static void handleDownload(MessageAlert msgAlert, Intent intent)
    {
        
        msgAlert.finish();

        String url = intent.getStringExtra("url");
        String loadTitle = intent.getStringExtra("loadTitle");

        if (null == url)
        {
            Toast.makeText(msgAlert, "下载地址错误", Toast.LENGTH_LONG).show();
        }
        else
        {
            DownloadManager dManager = (DownloadManager)msgAlert.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            if (null != loadTitle)
            {
            	request.setTitle(loadTitle);
            }
            dManager.enqueue(request);
            
            String report_app_desc = "";
            
            // The app description defaults to "" when ReportHelper knows no record for appId.
            AppRecord aRecord = ReportHelper.getInstance(msgAlert).findApp(msgAlert.appId);

            if (null != aRecord)
            {
                report_app_desc = aRecord.getDescription();
            }
            
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String date_str = formatter.format(new Date(System.currentTimeMillis()));
            
            // This writes "0" back into the field, so later reads on the same instance also see
            // "0".
            if (null == msgAlert.msgId)
            {
                msgAlert.msgId = "0";
            }
            
            String report_command = ReportHelper.formatCommand("09", date_str, msgAlert.taskId, msgAlert.msgId);
            
            // An empty command from formatCommand means nothing is sent.
            if (!"".equals(report_command))
            {
                ReportHelper.sendReport(msgAlert.appId, report_app_desc, report_command);
            }
            
        }
        
    }
}
