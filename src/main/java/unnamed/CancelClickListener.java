/*
 * Click handler that closes the given MessageAlert by finishing it, acting on nothing else.
 */
package unnamed;

import android.view.View;

import com.cmcc.aoe.activity.MessageAlert;

public class CancelClickListener implements View.OnClickListener
{
	private MessageAlert msgAlert;

	public CancelClickListener(MessageAlert msgAlert)
	{
		this.msgAlert = msgAlert;
	}

	@Override
	public void onClick(View v)
	{
		msgAlert.finish();
	}
}
