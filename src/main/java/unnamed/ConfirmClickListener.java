/*
 * Click handler that passes its MessageAlert and stored intent to the static
 * MessageAlert.handleDownload when the view is clicked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.cmcc.aoe.activity.MessageAlert;

public class ConfirmClickListener implements View.OnClickListener
{
	private MessageAlert msgAlert;
	private Intent intent;

	public ConfirmClickListener(MessageAlert msgAlert, Intent intent)
	{
		this.msgAlert = msgAlert;
		this.intent = intent;
	}

	@Override
	public void onClick(View v)
	{
		MessageAlert.handleDownload(msgAlert, intent);
	}
}
