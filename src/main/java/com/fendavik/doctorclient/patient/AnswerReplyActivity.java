/*
 * Shows one patient question as a list header, followed by its replies in pages of 20, and lets
 * the doctor post a new reply. The question comes from the "data" extra. loadReplies posts to
 * doctor/question/reply/list for the page given by page, with AnswersLoadListener handling the
 * reply. submitReply posts to doctor/question/reply. The adapter reads the answers list held by
 * the activity.
 */
package com.fendavik.doctorclient.patient;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.Answer;
import com.fendavik.doctorclient.entity.PatientQuestion;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.ToastUtils;
import com.fendavik.support.view.PullListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerReplyActivity extends BaseActivity {
	EditText replyInput;
	TextView replyCountText;
	Button submitButton;
	PullListView listView;
	MAdapter adapter;
	ArrayList<Answer> answers;
	PatientQuestion question;
	/**
	 * Zero-based page index with 20 rows per page, so page 2 asks for startNo 40.
	 */
	int page;
	/**
	 * Both formats are shared by the header and every row, turning server timestamps into the
	 * shown text.
	 */
	@SuppressLint("SimpleDateFormat") private SimpleDateFormat createTimeParser = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	@SuppressLint("SimpleDateFormat") private SimpleDateFormat displayTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * Receives a delayed message when the screen opens in reply mode.
	 */
	Handler handler = new AnswerReplyHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_reply);
		initViews();
		loadReplies();
	}
	
	public void initViews(){
		replyInput=(EditText)findViewById(R.id.edit_content);
		submitButton=(Button)findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new AnswerReplyClickListener(this));
		listView=(PullListView)findViewById(R.id.list);
		LinearLayout headView=(LinearLayout) getLayoutInflater().inflate(R.layout.question_list_item, null);
		TextView nameText=(TextView) headView.findViewById(R.id.text_name);
		TextView content=(TextView) headView.findViewById(R.id.text_content);
		TextView timeText=(TextView) headView.findViewById(R.id.text_time);
		// Kept as a field, unlike the other header views, so it can be reached outside initViews.
		replyCountText=(TextView) headView.findViewById(R.id.text_reply_count);
		TextView clickReply=(TextView) headView.findViewById(R.id.text_reply);
		clickReply.setOnClickListener(new ShowReplyInputClickListener(this));
		// The header hides its own answer list because the replies fill the list below.
		headView.findViewById(R.id.ll_answer_list).setVisibility(View.GONE);
		question=(PatientQuestion) getIntent().getSerializableExtra("data");
		// Without the extra, the title and header texts keep their layout defaults.
		if(question!=null){
			setTitleText(question.getAskerName()+"的留言");
			nameText.setText(question.getAskerName()+" ("+question.getStudyNumber()+")");
			content.setText(question.getContent());
			replyCountText.setText(question.getReplyCount()+"条回复");
			if(!TextUtils.isEmpty(question.getCreateTime())){
				try {
					Date createTime=createTimeParser.parse(question.getCreateTime());
					timeText.setText(displayTimeFormat.format(createTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// The header is added before setAdapter, as ListView requires on older platform versions.
		listView.addHeaderView(headView);
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		listView.setOnGetMoreListener(new LoadMoreListener2(this));
		// In reply mode a message is sent to the handler 500 ms later; otherwise the whole row
		// around the reply input is hidden.
		if(getIntent().hasExtra("isReply")){
			handler.sendEmptyMessageDelayed(0, 500);
		}else{
			View edit=(View) replyInput.getParent();
			edit.setVisibility(View.GONE);
		}
		listView.setOnTouchListener(new TouchHideKeyboardListener(this));
	}
	
	public void submitReply(){
		// Trimmed, so input made only of whitespace counts as empty.
		String content=replyInput.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtils.showToast(getApplicationContext(), "回复内容不能为空");
		}else{
			JSONObject json=new JSONObject();
			try {
				json.put("content", content);
				json.put("questionUid", question.getPatientQuestionUid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Submit becomes unclickable before the request goes out, blocking a second send while
			// it is pending.
			submitButton.setClickable(false);
			CachedRequest.request(this,json, "doctor/question/reply", 1,new AnswerSubmitListener(this,content), new AnswerErrorListener2(this));
		}
	}
	
	public void loadReplies(){
		JSONObject json=new JSONObject();
		// With no question, the request body is an empty object.
		if(question!=null){
			try {
				json.put("questionUid", question.getPatientQuestionUid());
				// setAllRead 1 is sent with every page request.
				json.put("setAllRead", 1);
				json.put("startNo", page*20);
				json.put("rowCount", 20);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		CachedRequest.request(this,json, "doctor/question/reply/list", 1, new AnswersLoadListener(this));
	}

	public class MAdapter extends BaseAdapter {

		/**
		 * Creates the list only if none exists, so replies already held are kept.
		 */
		public MAdapter() {
			if (answers == null)
				answers = new ArrayList<Answer>();
		}

		@Override
		public int getCount() {
			return answers.size();
		}

		@Override
		public Object getItem(int position) {
			return answers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.answer_list_item, null);
				holder.replierText = (TextView) convertView
						.findViewById(R.id.text_anser_content);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.text_answer_time);
				holder.divider = convertView.findViewById(R.id.divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Answer answer = answers.get(position);
			// The first reply has no divider above it; recycled rows need the visibility reset
			// both ways.
			if (position == 0) {
				holder.divider.setVisibility(android.view.View.GONE);
			} else {
				holder.divider.setVisibility(android.view.View.VISIBLE);
			}
			holder.replierText
					.setText(answer.getReplier() + answer.getContent());
			// A blank or unparsable time leaves timeText empty.
			holder.timeText.setText("");
			if (!TextUtils.isEmpty(answer.getCreateTime())) {
				try {
					Date replyTime = createTimeParser.parse(answer
							.getCreateTime());
					holder.timeText.setText(displayTimeFormat.format(replyTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView replierText;
			TextView timeText;
			View divider;
		}
	}
}
