/*
 * Builds dialogs on the thread whose looper this Handler is bound to. A sender puts a
 * MsgBoxMessage or an EditDialogMessage in Message.obj, together with the matching what code.
 * handleMessage dispatches on that code to build one of two dialogs. The first is a two-button
 * AlertDialog that reports the user's choice through ZalreNixActivity.handleMsgBtn; the second is
 * a ZalreNixEditDialog built from the message fields.
 */
package com.ZalreNix.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class ZalreNixHandler extends Handler
{
	/**
	 * Values for Message.what; handleMessage ignores any other value.
	 */
	public static final int HANDLER_SHOW_MSGBOX = 257;
	public static final int HANDLER_SHOW_EDITDIALOG = 258;

	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case HANDLER_SHOW_MSGBOX:
			showMsgBox(msg);
			break;
		case HANDLER_SHOW_EDITDIALOG:
			showEditDialog(msg);
			break;
		}
	}

	private void showMsgBox(Message message)
	{
		// When what is HANDLER_SHOW_MSGBOX, obj must be a MsgBoxMessage, or this cast throws
		// ClassCastException.
		MsgBoxMessage msgboxMessage = (MsgBoxMessage)message.obj;
		AlertDialog.Builder builder = new AlertDialog.Builder(ZalreNixActivity.getInstance());
		builder.setTitle(msgboxMessage.mTitle);
		builder.setMessage(msgboxMessage.mMessage);
		// Because the dialog is not cancelable, back presses and outside touches do not close it;
		// the user can close it only through one of the two buttons below.
		builder.setCancelable(false);
		builder.setPositiveButton(msgboxMessage.mOkayText, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
				// The positive button reports 0 and the negative button reports 1.
				ZalreNixActivity.handleMsgBtn(0);
			}
		});

		builder.setNegativeButton(msgboxMessage.mCancelText, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				ZalreNixActivity.handleMsgBtn(1);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showEditDialog(Message message)
	{
		EditDialogMessage editDialogMessage = (EditDialogMessage)message.obj;
		// The message fields go straight to the dialog constructor, in the order EditDialogMessage
		// declares them.
		ZalreNixEditDialog edit = new ZalreNixEditDialog(ZalreNixActivity.getInstance(), editDialogMessage.mTextValue, editDialogMessage.mHint,
				editDialogMessage.mKbType, editDialogMessage.mPassword, editDialogMessage.mMaxLength,
				editDialogMessage.mLeft, editDialogMessage.mTop, editDialogMessage.mRight);
		edit.show();
	}

	/**
	 * Payload for HANDLER_SHOW_MSGBOX: the title, the body text and the labels for the positive
	 * and negative buttons.
	 */
	public static class MsgBoxMessage
	{
		public String mTitle;
		public String mMessage;
		public String mOkayText;
		public String mCancelText;

		public MsgBoxMessage(String pTitle, String pMessage, String pOkayText, String pCancelText)
		{
			mTitle = pTitle;
			mMessage = pMessage;
			mOkayText = pOkayText;
			mCancelText = pCancelText;
		}
	}

	/**
	 * Payload for HANDLER_SHOW_EDITDIALOG, holding the initial text, the hint and the settings
	 * passed on to ZalreNixEditDialog; its fields are final and cannot change once built.
	 */
	public static class EditDialogMessage
	{
		public final String mTextValue;
		public final String mHint;
		public final int mKbType;
		public final int mPassword;
		public final int mMaxLength;
		public final int mLeft;
		public final int mTop;
		public final int mRight;

		public EditDialogMessage(final String pTextValue, final String pHint, final int pKbType,
				final int pPassword, final int pMaxLength, final int pLeft, final int pTop, final int pRight)
		{
			mTextValue = pTextValue;
			mHint = pHint;
			mKbType = pKbType;
			mPassword = pPassword;
			mMaxLength = pMaxLength;
			mLeft = pLeft;
			mTop = pTop;
			mRight = pRight;
		}
	}
}
