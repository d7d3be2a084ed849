package com.solletia.kuaiwan.kb.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.solletia.kuaiwan.kb.GameDetailActivity;
import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.Comment;
import com.solletia.kuaiwan.kb.data.CommentSubmitModel;
import com.solletia.kuaiwan.kb.personalcenter.model.TempConstants;
import com.solletia.kuaiwan.kb.service.KuaiWanService;
import com.solletia.kuaiwan.kb.utils.DeviceUtils;
import com.solletia.kuaiwan.kb.utils.StringUtils;

/**
 * Writes a comment on a game: text and stars. An empty text is refused; an accepted comment is
 * handed to the detail screen (onSubmitCommentResult).
 */
public class CommentDialog extends Dialog {

	private final GameDetailActivity activity;
	private int appId;
	private final EditText content;
	private final RatingBar rating;
	private Comment comment;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == ServiceConstants.SUBMIT_COMMENT && msg.obj instanceof CommentSubmitModel
					&& ((CommentSubmitModel) msg.obj).ok) {
				comment.time = ((CommentSubmitModel) msg.obj).time;
				activity.onSubmitCommentResult(comment);
				dismiss();
			} else {
				Toast.makeText(getContext(), R.string.error_comment_silent, Toast.LENGTH_SHORT).show();
			}
		}
	};

	public CommentDialog(Context context, int theme, GameDetailActivity activity) {
		super(context, theme);
		this.activity = activity;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.white));
		rating = new RatingBar(context);
		rating.setNumStars(5);
		rating.setStepSize(1);
		content = new EditText(context);
		content.setHint(R.string.hint_comment_submit);
		Button submit = new Button(context);
		submit.setText(R.string.comment_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		root.addView(rating);
		root.addView(content);
		root.addView(submit);
		setContentView(root);
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	private void submit() {
		String text = content.getText().toString();
		if (StringUtils.isBlank(text)) {
			Toast.makeText(getContext(), R.string.comment_prompt_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		comment = new Comment();
		comment.content = text.trim();
		comment.rating = (int) (rating.getRating() * 2);
		comment.device_name = DeviceUtils.getDeviceName();
		comment.author = comment.device_name;
		new KuaiWanService(handler).submitComment(comment, DeviceUtils.getDeviceID(getContext()),
				TempConstants.online_token, appId, Config.URL_SUBMIT_COMMENT, ServiceConstants.SUBMIT_COMMENT);
	}
}
