/*
 * Builds and shows the app's dialogs for activities. The instance methods create a waiting or
 * progress dialog and store it in the shared dialog field, and dismissDialog later closes whatever
 * that field holds at the time. The two showDialog overloads also post a timeout task on the
 * application's main handler. Most static methods inflate their own layout into a Dialog styled
 * MyDialog and wire its buttons to separate listener classes, which receive the dialog and, where
 * needed, the activity. The show methods display the dialog themselves; the create methods return
 * it unshown.
 */
package com.talsafen.sfly.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.manager.DownloadManager;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.widget.LoadingDialog;
import com.talsafen.speed.R;

public class DialogHelper {
	/**
	 * Holds the dialog from the latest showDialog, genDialog, genDialog1 or genDialogMain call.
	 * Each of these calls overwrites it without closing the previous dialog, and dismissDialog
	 * acts only on this reference.
	 */
	private Dialog dialog;

	private DialogHelper() {
	}

	private static DialogHelper instance = null;

	/**
	 * Creates the helper on the first call; later calls return that same object.
	 */
	public static DialogHelper getInstance() {
		if (instance == null) {
			synchronized (DialogHelper.class) {
				instance = new DialogHelper();
			}
		}
		return instance;
	}

	/**
	 * The caller's text becomes the message beside the app's animated indeterminate drawable. Back
	 * presses and touches outside the dialog do not close it, so it stays until code calls
	 * dismiss, for example through dismissDialog.
	 */
	private ProgressDialog createProgressDialog(Context context, String title) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.dialog_progressbar_anim));
		dialog.setMessage(title);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;

	}
	
	/**等待超时的时间*/
	private final static long DISMISS_TIMEOUT_DELAY = 15 * 1000;
	
	/**等待超时*/
	private Runnable dismissTimeoutTask = new DialogTimeoutTask(this);

	/**
	 * 显示一个等待对话框
	 * @param context 上下文
	 */
	public void showDialog(Context context) {
		dialog = createWaitDialog(context, context.getString(R.string.please_wait));
		dialog.show();
		// Posts dismissTimeoutTask on the application's main handler 15 000 ms (15 * 1000) from
		// now. The same Runnable is posted on every call; an earlier post is removed first.
		SFlyApplication.getInstance().mainHandler.removeCallbacks(dismissTimeoutTask);
		SFlyApplication.getInstance().mainHandler.postDelayed(dismissTimeoutTask, DISMISS_TIMEOUT_DELAY);
	}

	/**
	 * 显示一个进度条对话框
	 * @param context 上下文
	 */
	public void showDialog(Context context, String message) {
		// Replaces the shared reference with a new progress dialog. A dialog still showing from an
		// earlier call stays on screen, but dismissDialog can no longer reach it.
		dialog = createProgressDialog(context, message);
		dialog.show();
		// Removing the task before posting it keeps only one timeout pending. With calls at t=0 s
		// and t=10 s, the task runs once, at t=25 s, and not at both 15 s and 25 s.
		SFlyApplication.getInstance().mainHandler.removeCallbacks(dismissTimeoutTask);
		SFlyApplication.getInstance().mainHandler.postDelayed(dismissTimeoutTask, DISMISS_TIMEOUT_DELAY);
	}

	/**
	 * Builds the wait dialog and stores it in the shared field, but neither shows it nor posts the
	 * timeout. The caller shows it, and dismissDialog can still close it.
	 */
	public Dialog genDialog(Context context, String message) {
		dialog = createWaitDialog(context, message);
		return dialog;
	}

	/**
	 * Inflates the wait layout, starts the load animation on its image and sets the message. It
	 * then places the view with id dialog_view into a LoadingDialog as the content, filling the
	 * dialog in both directions.
	 */
	private Dialog createWaitDialog(Context context, String message) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_waite, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		tipTextView.setText(message);// 设置加载信息

		Dialog loadingDialog = new LoadingDialog(context, R.style.loading_dialog);
		// Back cannot close this dialog, so code has to dismiss it.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}

	/**
	 * Like genDialog, but uses the open-app layout; it also replaces the shared reference.
	 */
	public Dialog genDialog1(Context context, String message) {
		dialog = createOpenAppWaitDialog(context, message);
		return dialog;
	}
	/**
	 * Same steps as createWaitDialog, only with a different layout. Both layouts must therefore
	 * contain views with the ids dialog_view, img and tipTextView.
	 */
	private Dialog createOpenAppWaitDialog(Context context, String message) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_waite_open_app, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		
		tipTextView.setText(message);// 设置加载信息
		
		Dialog loadingDialog = new LoadingDialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}
	
	/**
	 * Changes the message of a wait dialog that is already built, by looking up tipTextView inside
	 * it, and returns the same object. A null dialog is returned unchanged. A non-null dialog must
	 * already have content holding that id; otherwise the lookup yields null and setText throws.
	 */
	public static Dialog createDialogNew1(Context context, Dialog dialog,
			 String message) {
		if (dialog != null) {
			LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.dialog_view);
			ImageView spaceshipImage = (ImageView) dialog.findViewById(R.id.img);
			TextView tipTextView = (TextView) dialog.findViewById(R.id.tipTextView);// 提示文字
			
			tipTextView.setText(message);// 设置加载信息
		}
		return dialog;
	}
	
	/**
	 * Same result as genDialog: a wait dialog that is stored but not shown.
	 */
	public Dialog genDialogMain(Context context, String message) {
		dialog = createWaitDialog(context, message);
		return dialog;
	}
	
	/** 取消显示对话框 */
	public void dismissDialog() {
		// Does nothing if no dialog has been created yet or if the last one is no longer showing.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * resid is a string resource id for the message. Both button listeners get this dialog, and
	 * the go-VIP listener also gets the activity.
	 */
	public static void showBuyVipDialog(final Activity activity, int resid) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		// A BitmapDrawable without a bitmap draws nothing, so the window shows only the inflated
		// layout. The other dialogs below use the same setup.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.dialog_go_vip, null);
		dialog.setContentView(layout);

		TextView usecode_exp = (TextView) layout.findViewById(R.id.dialog_commons_1);
		usecode_exp.setText(resid);
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new BuyVipCancelListener(dialog));
		TextView goVip = (TextView) layout.findViewById(R.id.goVip);
		goVip.setOnClickListener(new BuyVipConfirmListener(dialog, activity));
		dialog.show();
	}

	/**
	 * Fills use_card_info with the card number. The single sure button's listener receives the
	 * dialog and the caller's Handler h.
	 */
	public static void showUseCodeDialog(Activity activity, String cardno, final Handler h) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.dialog_usecode, null);
		dialog.setContentView(layout);
		TextView usecode_exp = (TextView) layout.findViewById(R.id.info);
		usecode_exp.setText(activity.getResources().getString(R.string.use_card_info, cardno));
		TextView cancel = (TextView) layout.findViewById(R.id.sure);
		cancel.setOnClickListener(new UseCodeConfirmListener(dialog, h));
		dialog.show();
	}
	
	public static void showGetCodeDialog(Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.dialog_getcode, null);
		dialog.setContentView(layout);
		TextView cancel = (TextView) layout.findViewById(R.id.sure);
		cancel.setOnClickListener(new GetCodeConfirmListener(dialog));
		dialog.show();
	}
	/**
	 * The sure button's listener receives only the activity; this dialog is not passed to it.
	 */
	public static void showHUAWEIDialog(Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.dialog_settings, null);
		dialog.setContentView(layout);
		TextView cancel = (TextView) layout.findViewById(R.id.sure);
		cancel.setOnClickListener(new SettingsConfirmListener(activity));
		dialog.show();
	}

	
	/**
	 * The message is built from appName. On confirm, DownloadGameClickListener cancels the dialog,
	 * starts downloading gameURL through the given DownloadManager and shows a toast with the
	 * name.
	 */
	public static void showGAMEDialog(Activity activity, final String appName, 
			final String gameURL, final DownloadManager downloadManager){
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.dialog_download_game, null);
		dialog.setContentView(layout);

		TextView usecode_exp = (TextView) layout.findViewById(R.id.dialog_commons_1);
		usecode_exp.setText(activity.getString(R.string.dialog_downvpn_sure_message1, appName));
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
	    cancel.setOnClickListener(new DownloadGameCancelListener(dialog));
		TextView goVip = (TextView) layout.findViewById(R.id.goVip);
	    goVip.setOnClickListener(new DownloadGameClickListener(dialog,downloadManager,gameURL,appName,activity));
		dialog.show();
	}
	
	/**
	 * The message keeps the text from the inflated layout. The cancel listener receives
	 * packageName and the dialog; the confirm listener receives the dialog and the activity.
	 */
	public static void showNotHaveVipDialog(Activity activity, final String packageName) {
		
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.dialog_nothave_vip, null);
		dialog.setContentView(layout);

		TextView usecode_exp = (TextView) layout.findViewById(R.id.dialog_commons_1);
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new NotHaveVipCancelListener(packageName, dialog));
		TextView goVip = (TextView) layout.findViewById(R.id.goVip);
		goVip.setOnClickListener(new NotHaveVipConfirmListener(dialog, activity));
		dialog.show();
	}
	
	/**
	 * Same layout and button ids as showNotHaveVipDialog, but sets the message to
	 * start_app_to_vip1 and wires the VipTip listener pair instead.
	 */
	public static void showNotHaveVipDialog1(Activity activity, final String packageName) {
		
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.dialog_nothave_vip, null);
		dialog.setContentView(layout);

		TextView usecode_exp = (TextView) layout.findViewById(R.id.dialog_commons_1);
		usecode_exp.setText(activity.getText(R.string.start_app_to_vip1));
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new VipTipCancelListener(packageName, dialog));
		TextView goVip = (TextView) layout.findViewById(R.id.goVip);
		goVip.setOnClickListener(new VipTipConfirmListener(dialog, activity));
		dialog.show();
	}

	/**
	 * 显示注冊优惠的对话框
	 * 
	 * @param activity
	 */
	public static void showRegistBenefitDialog(final Activity activity) {
		Dialog benefitDialog;
		benefitDialog = new Dialog(activity, R.style.MyDialog);
		benefitDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.dialog_benefit, null);
		benefitDialog.setContentView(layout);
		Button closeBtn = (Button) layout.findViewById(R.id.benefit_close_btn);
		closeBtn.setOnClickListener(new BenefitCloseListener(benefitDialog));

		// 设置活动持续时间
		TextView prompt = (TextView) layout.findViewById(R.id.benefit_activity_tips_textview);
		// activity_tips is used as a format pattern, with the stored benefit days as its only
		// argument. Its placeholder must therefore fit that value's type, or String.format throws.
		prompt.setText(String.format(activity.getString(R.string.activity_tips),
				PreferenceStore.getInstance().getBenefitDays()));
		ImageButton regist_btn = (ImageButton) layout.findViewById(R.id.benefit_regist_btn);

		// The close and register listeners both hold this dialog, and the register listener also
		// gets the activity.
		regist_btn.setOnClickListener(new BenefitRegistListener(activity, benefitDialog));
		benefitDialog.show();
	}

	public static void showInvitationCodeDialog(Activity activity, String message) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.dialog_invitation_code, null);
		dialog.setContentView(layout);

		TextView usecode_exp = (TextView) layout.findViewById(R.id.invitation_code_over_explain);
		usecode_exp.setText(activity.getString(R.string.invitation_code_over_explain, message));
		Button cancel = (Button) layout.findViewById(R.id.dialog_invatation_sure);
		cancel.setOnClickListener(new InvitationConfirmListener(activity));
		dialog.show();
	}

	public static void showCommentDialog(final Activity activity) {
	}

	/**
	 * A plain message with one button, which runs the listener (null: it only closes).
	 */
	public static void showErrorResultDialog(Activity activity, String message, String okText,
			DialogInterface.OnClickListener listener) {
		// Builds and displays the dialog in one step without storing it, so dismissDialog has no
		// effect on it.
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(okText, listener).show();
	}

	/**
	 * Reuses the go-VIP layout as a login prompt. It sets the launcher icon and the
	 * TrialTimeRunOut text, hides the second line (GONE leaves no gap) and relabels the goVip
	 * button with goLogin. The dialog is returned unshown.
	 */
	public static Dialog createLoginDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.dialog_go_vip, null);
		dialog.setContentView(layout);

		ImageView img = (ImageView) layout.findViewById(R.id.icon_expression);
		img.setBackgroundResource(R.drawable.ic_launcher);
		TextView usecode_exp = (TextView) layout.findViewById(R.id.dialog_commons_1);
		usecode_exp.setText(R.string.TrialTimeRunOut);
		TextView subtitle = (TextView) layout.findViewById(R.id.dialog_commons_2);
		subtitle.setVisibility(View.GONE);
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new LoginCancelListener(dialog));
		TextView goLogin = (TextView) layout.findViewById(R.id.goVip);
		goLogin.setText(R.string.goLogin);
		goLogin.setOnClickListener(new GoLoginListener(dialog, activity));
		return dialog;
	}

    /**
     * image_id goes to TextView.setText(int), so it has to be a string resource id. The dialog is
     * returned unshown, with cancel and confirm listeners that both hold it.
     */
    public static Dialog createRootTipDialog(final Context context,int image_id) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_common_tip, null);
		dialog.setContentView(layout);

		TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_title.setText(image_id);
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new RootTipCancelListener(dialog));
		TextView comfirm = (TextView) layout.findViewById(R.id.confirm);
		comfirm.setOnClickListener(new RootTipConfirmListener(dialog));
		return dialog;
	}

}
