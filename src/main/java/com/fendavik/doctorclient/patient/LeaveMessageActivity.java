/*
 * Lists patient questions in a pull-down list, twenty per page, and lets each question expand to
 * show up to six replies inline. loadQuestions fetches one page, filtered by patient when the
 * intent carries "patientUID"; loadReplies fetches the first six replies into the question's own
 * answer list. MAdapter draws questions and their expanded replies and opens the reply screen for
 * a result. onActivityResult then stores the new reply count on the question at selectedPosition
 * and refreshes its replies. Response and error listeners are built with this activity and deliver
 * results later.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.Answer;
import com.fendavik.doctorclient.entity.PatientQuestion;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.view.PullListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMessageActivity extends BaseActivity {
	PullListView listView;
	MAdapter adapter;
	List<PatientQuestion> questions;
	/**
	 * Starts at 0, so the first request asks for rows 0 to 19.
	 */
	int pageNo;
	/**
	 * onActivityResult reads the question at this index, so it must point at the question whose
	 * reply screen was opened.
	 */
	int selectedPosition;
	boolean hasMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_message);
		initViews();
		DialogHelper.showLoading(this);
		// The loading dialog is shown only here; loadQuestions shows none itself, so later page
		// loads run without it.
		loadQuestions(pageNo);
	}
	
	public void initViews(){
		setTitleText("留言");
		
		listView = (PullListView) findViewById(R.id.list);
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnGetMoreListener(new LeaveMessageRefreshListener(this));
		listView.setOnRefreshListener(new LeaveMessageLoadMoreListener(this));
	}
	
	private int replyRequestCode = 101;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, not replyRequestCode, and a RESULT_OK result must carry data
		// with a "count" extra.
		if(resultCode==RESULT_OK){
			int count = data.getIntExtra("count", 0);
			PatientQuestion q = questions.get(selectedPosition);
			q.setReplyCount(count);
			
			// An open question with no cached replies or fewer than six is fetched again so the
			// new reply shows up. With six cached, only the count changes: a count of 7 redraws
			// the row and addAnswer adds the "more" row because 7 exceeds 6.
			if(q.isOpen()){
				if(q.getAnswerList()==null || q.getAnswerList().size()<6){
					loadReplies(q, true);
				}
				else 
					adapter.notifyDataSetChanged();
			}	
			else
				adapter.notifyDataSetChanged();
		}
	}

	public void loadQuestions(int page){
		JSONObject post = new JSONObject();
		try {
			// Offset is page times 20, so page 2 asks for rows 40 to 59.
			post.put("startNo", page*20);
			post.put("rowCount", 20);
			if(getIntent().hasExtra("patientUID")){
				post.put("patientUID", getIntent().getIntExtra("patientUID", 0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		CachedRequest.request(this, post, "doctor/question/list", 1, new QuestionListResponseListener(this), new QuestionErrorListener(this));
	}
	
	/**
	 * With isFresh false and replies already cached, only redraws. Otherwise the cached list is
	 * cleared before the request, so the open question shows no replies until
	 * AnswerResponseListener fills the same list object. A null list is first created and attached
	 * to the question.
	 */
	public void loadReplies(PatientQuestion q, boolean isFresh){
		if(q != null){
			ArrayList<Answer> answerList = q.getAnswerList();
			if(answerList == null){
				answerList = new ArrayList<Answer>();
				q.setAnswerList(answerList);
			}
			if(!isFresh && answerList.size()>0){
				adapter.notifyDataSetChanged();
			}
			else {
				answerList.clear();
				JSONObject post = new JSONObject();
				try {
					post.put("questionUid", q.getPatientQuestionUid());
					post.put("startNo", 0);
					// Six replies at most, matching the threshold at which addAnswer adds a "more"
					// row.
					post.put("rowCount", 6);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DialogHelper.showLoading(this);

				CachedRequest.request(this, post, "doctor/question/reply/list", 1, new AnswerResponseListener(this, q), new AnswerErrorListener(this));
			}
		}
		
	}
	
	/**
	 * One row per entry in the activity's questions list; getView rebinds every field of a
	 * recycled row.
	 */
	public class MAdapter extends BaseAdapter{
		/** The screen that owns this adapter; its listeners reach the screen through it. */
		final LeaveMessageActivity activity = LeaveMessageActivity.this;
		private SimpleDateFormat fromDate = new SimpleDateFormat("yyyyMMddHHmmss");
		private SimpleDateFormat toDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		public MAdapter(){
			// Creates the list when it is still null, so getCount works before the first page has
			// loaded.
			if(questions == null){
				questions = new ArrayList<PatientQuestion>();
			}
		}
		
		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates its layout and caches the child views in a ViewHolder tag;
			// recycled rows reuse that holder.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.question_list_item, null);
				holder.nameText = (TextView)convertView.findViewById(R.id.text_name);
				holder.contentText = (TextView)convertView.findViewById(R.id.text_content);
				holder.timeText = (TextView)convertView.findViewById(R.id.text_time);
				holder.replyCountText = (TextView)convertView.findViewById(R.id.text_reply_count);
				holder.replyText = (TextView)convertView.findViewById(R.id.text_reply);
				
				holder.answerLayout = (LinearLayout)convertView.findViewById(R.id.ll_answer_list);
				
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			PatientQuestion q = questions.get(position);
			holder.nameText.setText(q.getAskerName() + " (" + q.getStudyNumber() + ")");
			holder.contentText.setText(q.getContent());
			holder.replyCountText.setText(q.getReplyCount()+"条回复");
			
			// 新回复的总数
			if(q.getUnReadReplyCount() > 0){
				// Both branches set the drawables, so a recycled row never keeps another
				// question's unread dot.
				holder.replyCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reply_count, 0, R.drawable.dot, 0);
			}
			else {
				holder.replyCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reply_count, 0, 0, 0);
			}
			
			// Content is grey once a question has any reply and light black while it has none.
			if(q.getReplyCount()>0){
				holder.contentText.setTextColor(getResources().getColor(R.color.gray_text));
			}
			else {
				holder.contentText.setTextColor(getResources().getColor(R.color.light_black));
			}
			
			// Converts yyyyMMddHHmmss to yyyy-MM-dd HH:mm. When the value is empty or unparseable,
			// the time text is left empty.
			holder.timeText.setText("");
			if(!TextUtils.isEmpty(q.getCreateTime())){
				try {
					Date date = fromDate.parse(q.getCreateTime());
					holder.timeText.setText(toDate.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			ArrayList<Answer> answerList = q.getAnswerList();
			// The answer layout is emptied in both branches, so a recycled row never shows another
			// question's replies.
			if(q.isOpen()){
				holder.answerLayout.removeAllViews();
				addAnswer(holder.answerLayout, answerList, q);
			}
			else
				holder.answerLayout.removeAllViews();

			// New listeners on each bind capture this row's question and position.
			holder.replyCountText.setOnClickListener(new ExpandReplyClickListener(this, q));
			holder.replyText.setOnClickListener(new ReplyClickListener(this, position, q));
			return convertView;
		}
		
		/**
		 * Adds one inflated row per answer with its divider hidden on the first row, and converts
		 * times as getView does. A null list adds nothing, including no "more" row. The "more" row
		 * appears only when the question has more than six replies.
		 */
		public void addAnswer(LinearLayout layout, List<Answer> answerList, PatientQuestion q){
			if(answerList!=null){
				for(int i=0;i <answerList.size();i++){
					Answer answer = answerList.get(i);
					View view = getLayoutInflater().inflate(R.layout.answer_list_item, null);
					View divider = view.findViewById(R.id.divider);
					if(i==0){
						divider.setVisibility(View.GONE);
					}
					TextView contentText = (TextView) view.findViewById(R.id.text_anser_content);
					// Replier and content are joined with no separator.
					contentText.setText(answer.getReplier()+answer.getContent());
					TextView timeText = (TextView) view.findViewById(R.id.text_answer_time);
					if(!TextUtils.isEmpty(answer.getCreateTime())){
						try {
							Date date = fromDate.parse(answer.getCreateTime());
							timeText.setText(toDate.format(date));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					layout.addView(view);
				}
				if(q.getReplyCount()>6){
					View view = getLayoutInflater().inflate(R.layout.answer_list_item_more, null);
					TextView tv_moreText = (TextView) view.findViewById(R.id.text_answer_more);
					tv_moreText.setOnClickListener(new GoToReplyClickListener(this, q));
					layout.addView(view);
				}
				
			}
		}
		
		class ViewHolder{
			TextView nameText, contentText, timeText, replyCountText, replyText;
			LinearLayout answerLayout;
		}
		
		/**
		 * Clears the unread count and redraws so the dot disappears, then opens
		 * AnswerReplyActivity for a result with the question as "data". The "isReply" extra is
		 * added only when true.
		 */
		public void goToReply(PatientQuestion q, boolean isFromReplyText){
			q.setUnReadReplyCount(0);
			notifyDataSetChanged();
			Intent intent = new Intent(getApplicationContext(), AnswerReplyActivity.class);
			// If AnswerReplyActivity is already in the task, activities above it are closed
			// instead of a second copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("data", q);
			if(isFromReplyText){
				intent.putExtra("isReply", isFromReplyText);
			}
			startActivityForResult(intent, replyRequestCode);
		}
	}

}
