/*
 * Shows a patient's treatment process as a pull-to-refresh list of steps, each with a status icon
 * and one sub-row per plan. onCreate sets the layout, initView wires the refresh gesture, and
 * initData attaches the adapter, reads the patient identifiers from the launching intent and
 * triggers the first loadProcesses. loadProcesses posts an encrypted request, and its response
 * listener parses the steps into the shared processes list and notifies ProcessAdapter, which
 * reads that list each time a row is drawn. canLoad keeps requests from overlapping, and
 * refreshing tells the next non-empty success response to replace the list instead of appending to
 * it.
 */
package com.fendavik.doctorclient.patient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.PatientTreatmentProcess;
import com.fendavik.doctorclient.entity.TreatmentPlan;
import com.fendavik.support.client.ApiClient;
import com.fendavik.doctorclient.util.DateFormatter;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.view.PullListView;
import com.fendavik.support.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

/**
 * The hosting layout must contain a PullListView with id list, because initView casts it and the
 * rest of the class dereferences it without a null check.
 */
public class PatienTreatmentProcessActivity extends BaseActivity {
	private PullListView listView;
	private ProcessAdapter adapter;
	
	private String patientUid;
	private String hospitalUid;
    private String systemType;
	private String hospitalPatientUid;
	
	/**
	 * Backing data for ProcessAdapter, read on every getView call; only the response listener
	 * changes it, by clearing it or appending to it.
	 */
	private List<PatientTreatmentProcess> processes = new ArrayList<PatientTreatmentProcess>();
	
	/**
	 * True while no request is outstanding: loadProcesses sets it false, and both response
	 * listeners set it back to true.
	 */
	private boolean canLoad;
	
	/**
	 * Set by the pull gesture and cleared only by a success response that carries at least one
	 * step; an empty or failed response leaves it true, so the old items stay until a later
	 * non-empty reply replaces them.
	 */
	private boolean refreshing;
	
	/**
	 * canLoad must start true, otherwise the first loadProcesses call would return at once and
	 * nothing would ever load.
	 */
	public PatienTreatmentProcessActivity() {
		super();
		this.canLoad = true;
		this.refreshing = false;
	}
	/**
	 * Needs setContentView to have run first, since it looks up the list view by id.
	 */
	public void initView() {
		this.listView = (PullListView) findViewById(R.id.list);
		this.listView.setOnRefreshListener(new PullListView.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				// Set before the load call, so if a request is already in flight the call below
				// returns early, and that pending response still replaces the list.
				refreshing = true;
				loadProcesses(patientUid);
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patien_treatment_process);
		// initView must come before initData, because initData hands the adapter to the listView
		// field that initView assigns.
		initView();
		initData();
		setTitleText("治疗流程信息");
	}
	
	/**
	 * Caches the child views of a step row; it is stored in the row's tag so a recycled
	 * convertView skips the findViewById lookups.
	 */
	class ItemHolder{
		public TextView statusName;
		public ImageView statusImage;
		public LinearLayout groupLayout;
		public TextView note;
	}
	
	class ProcessAdapter extends BaseAdapter{
		public int getCount() {
			// Returns 0 for a null list, although the field is initialised and never reassigned.
			return processes == null? 0 : processes.size();
		}

		public Object getItem(int i) {
			// Indexes straight into processes, so it relies on positions that getCount reported
			// for the same list.
			return processes.get(i);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its holder when one is given, then rebinds every per-row value.
		 * This is why the plan container and the note are cleared below before they are refilled.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ItemHolder holder;
			if (null == convertView) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				view = inflater.inflate(R.layout.activity_patien_treatment_process_item, null);
				holder = new ItemHolder();
				holder.statusName = (TextView) view.findViewById(R.id.showPatienTreatmentProcessStatusName);
				holder.statusImage = (ImageView) view.findViewById(R.id.showPatienTreatmentProcessStatusImg);
				holder.groupLayout = (LinearLayout) view.findViewById(R.id.showPatienTreatmentProcessStatusLinearLayout);
				holder.note = (TextView) view.findViewById(R.id.text_note);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ItemHolder) convertView.getTag();
			}
			// Any exception while binding is printed and swallowed, and the view is returned bound
			// only as far as it got.
			try {
				PatientTreatmentProcess process = processes.get(position);
				int stepNum = process.getStepNum();
				int status = process.getCurrStatus();
				// The name row is hidden when the name is null or empty, and shown again on reuse,
				// because both branches set visibility.
				if(process.getProgressName() != null && process.getProgressName().length() > 0){
					holder.statusName.setText(process.getProgressName());
					holder.statusName.setVisibility(View.VISIBLE);
				}else{
					holder.statusName.setVisibility(View.GONE);
				}
				// The icon depends only on the step number and whether status is 0. Status 0 picks
				// the _none drawable and any other value picks the filled one; for example step 4
				// with status 2 gives patien_gouba. Steps 3 and 8 share the same pair of
				// drawables.
				switch (stepNum) {
				case 1:
					if(status == 0){
						holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_dengji_none));
					}else{
				    	holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_dengji));
					}
					break;
				case 2:
					if(status == 0){
						holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_zhengduan_none));
					}else{
				    	holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_zhengduan));
					}
					break;
				case 3:
					if(status == 0){
						holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_dingwei_none));
					}else{
				    	holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_dingwei));
					}
					break;
				case 4:
					if(status == 0){
						holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_gouba_none));
					}else{
				    	holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_gouba));
					}
					break;
				case 5:
					if(status == 0){
						holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_jihua_none));
					}else{
				    	holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_jihua));
					}
					break;
				case 6:
					if(status == 0){
						holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_zhiliao_none));
					}else{
				    	holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_zhiliao));
					}
					break;
				case 7:
					if(status == 0){
						holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_wangcheng_none));
					}else{
				    	holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_wangcheng));
					}
					break;
                case 8:
                    if(status == 0){
                        holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_dingwei_none));
                    }else{
                        holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_dingwei));
                    }
                    break;
		        case 10:
		                if(status == 0){
		                    holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_fuwei_none));
		                }else{
		                    holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patien_fuwei));
		                }
		                break;
                case 11:
                    if(status == 0){
                        holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patient_rcheng_none));
                    }else{
                        holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.patient_rcheng));
                    }
                    break;
				default:
					break;
				}
				// Plan sub-rows are rebuilt on every bind, so a recycled row must drop the
				// sub-rows of the step it showed before.
				holder.groupLayout.removeAllViews();
				// Each plan with non-empty notes overwrites this, so when several plans have notes
				// the last one in the list is the one shown.
				holder.note.setText("");
				if(process.getPlanList() != null && process.getPlanList().size() > 0){
					for (int i = 0; i < process.getPlanList().size(); i++) {
						TreatmentPlan plan = process.getPlanList().get(i);
						// Each plan gets a freshly inflated sub-row, so its three text views start
						// empty; the visibility checks after the switch depend on that.
						View v = getLayoutInflater().inflate(R.layout.patient_treatment_process_item, null);
						TextView textName = (TextView) v.findViewById(R.id.text_name);	
						TextView textState = (TextView) v.findViewById(R.id.text_state);
						TextView textContent = (TextView) v.findViewById(R.id.text_content);
						holder.groupLayout.addView(v);
						// What a plan sub-row shows depends on the step number of its enclosing
						// step, not on anything in the plan.
						switch (stepNum) {
						case 1:
							// The time goes first, and a newline is added before the operator only
							// when text already exists. A plan with only an operator therefore
							// shows a single line with no leading blank line.
							if(plan.getTime() != null && plan.getTime().length() > 0){
								textContent.setText("登记时间："+DateFormatter.formatDateTime(plan.getTime()));
							}
							if(plan.getOperName() != null && plan.getOperName().length() > 0){
								if(textContent.length() > 0){
									textContent.append("\n");
								}
								textContent.append("登记人："+plan.getOperName());
							}
							if(plan.getNotes() != null && plan.getNotes().length() > 0){
								holder.note.setText(plan.getNotes());
							}
							break;
						case 2:
							if(plan.getTime() != null && plan.getTime().length() > 0){
								textContent.setText("诊断时间："+DateFormatter.formatDateTime(plan.getTime()));
							}
							if(plan.getOperName() != null && plan.getOperName().length() > 0){
								if(textContent.length() > 0){
									textContent.append("\n");
								}
								textContent.append("医生："+plan.getOperName());
							}
							if(plan.getNotes() != null && plan.getNotes().length() > 0){
								holder.note.setText(plan.getNotes());
							}
							break;
						case 3:
							if(plan.getTime() != null && plan.getTime().length() > 0){
								// The sub-row is newly inflated, so append here starts from empty
								// text just as setText would.
								textContent.append("定位完成时间："+DateFormatter.formatDateTime(plan.getTime()));
							}
							if(plan.getNotes() != null && plan.getNotes().length() > 0){
								holder.note.setText(plan.getNotes());
							}
							break;
						case 4:
							if(plan.getTime() != null && plan.getTime().length() > 0){
								textContent.setText("勾靶完成时间："+DateFormatter.formatDateTime(plan.getTime()));
							}
							if(plan.getOperName() != null && plan.getOperName().length() > 0){
								if(textContent.length() > 0){
									textContent.append("\n");
								}
								textContent.append("医生："+plan.getOperName());
							}
							if(plan.getNotes() != null && plan.getNotes().length() > 0){
								holder.note.setText(plan.getNotes());
							}
							break;
						case 5:
							// Each fraction group adds a line of the form
							// name：planNumber[+addNumber]次 followed by the plan type when it is
							// non-empty. For example, planNumber 25 and addNumber 3 give "…：25+3次
							// ", while addNumber 0 drops the plus part.
							if(!TextUtils.isEmpty(plan.getPlanName())) {
							    textName.setText(plan.getPlanName());
							}
							if(plan.getFractionGroups() != null && plan.getFractionGroups().size() > 0){
									for (int j = 0; j < plan.getFractionGroups().size(); j++) {
										TreatmentPlan.Group group = plan.getFractionGroups().get(j);
										if(textContent.length() > 0){
											textContent.append("\n");
										}
										textContent.append(group.getFractionName()+"：");
										
										textContent.append(""+group.getPlanNumber());	
										
										if(group.getAddNumber() > 0){
											textContent.append("+" + group.getAddNumber());
										}
										
										textContent.append("次 ");
										
										if(!TextUtils.isEmpty(plan.getType())){
											textContent.append("\b\b"+plan.getType());
										}
									}
							}
							// Statuses 0 to 3 each set a state label and add time and operator
							// lines. Any other status leaves textState empty, so it is hidden
							// below.
							if(plan.getStatus() == 0){
								textState.setText("未审核");
								if(!TextUtils.isEmpty(plan.getTime())){
									if(textContent.length() > 0){
										textContent.append("\n");
									}
									textContent.append("计划完成时间："+DateFormatter.formatDateTime(plan.getTime()));
								}
							}else if(plan.getStatus() == 1){
								textState.setText("已审核");
								if(plan.getTime() != null && plan.getTime().length() > 0){
									if(textContent.length() > 0){
										textContent.append("\n");
									}
									textContent.append("审核完成时间："+DateFormatter.formatDateTime(plan.getTime()));
								}
								if(plan.getOperName() != null && plan.getOperName().length() > 0){
									if(textContent.length() > 0){
										textContent.append("\n");
									}
									textContent.append("审核人："+plan.getOperName());
								}
							}else if(plan.getStatus() == 2){
								textState.setText("已会诊");
								if(plan.getTime() != null && plan.getTime().length() > 0){
									if(textContent.length() > 0){
										textContent.append("\n");
									}
									textContent.append("会诊时间："+DateFormatter.formatDateTime(plan.getTime()));
								}
								if(plan.getOperName() != null && plan.getOperName().length() > 0){
									if(textContent.length() > 0){
										textContent.append("\n");
									}
									textContent.append("会诊人："+plan.getOperName());
								}
							}else if(plan.getStatus() == 3){
								textState.setText("已终止");
								if(plan.getTime() != null && plan.getTime().length() > 0){
									if(textContent.length() > 0){
										textContent.append("\n");
									}
									textContent.append("终止时间："+DateFormatter.formatDateTime(plan.getTime()));
								}
								if(plan.getOperName() != null && plan.getOperName().length() > 0){
									if(textContent.length() > 0){
										textContent.append("\n");
									}							
									textContent.append("终止人："+plan.getOperName());
								}
							}
							// Clears any note set earlier, so a step-5 row never shows a note. All
							// plans in a row share this step number, so no other case's note is
							// lost here.
							holder.note.setText("");
							break;
						case 6:
							if(plan.getPlanName() != null && plan.getPlanName().length() > 0){
								textName.setText(plan.getPlanName());
							}
                            // Step-6 fraction groups go into the sub-row's own ll_group container
                            // as one horizontal row per group, not into textContent.
                            LinearLayout groupLayout = (LinearLayout) v.findViewById(R.id.ll_group);
                            if(plan.getFractionGroups() != null && plan.getFractionGroups().size() > 0){
                                groupLayout.removeAllViews();
                                for (int j = 0; j < plan.getFractionGroups().size(); j++) {
                                    TreatmentPlan.Group group = plan.getFractionGroups().get(j);
                                    
                                    LinearLayout row = new LinearLayout(getApplicationContext());
                                    row.setOrientation(LinearLayout.HORIZONTAL);
                                  
                                    TextView textViewName = new TextView(getApplicationContext());
                                    textViewName.setTextColor(getResources().getColor(R.color.gray_text));
                                    textViewName.setTextSize(15f);
                                    textViewName.setPadding(0, 10, 0, 0);
                                    textViewName.setText(group.getFractionName() + "：");                                
                                    row.addView(textViewName);
                                    
                                    TextView textView = new TextView(getApplicationContext());
                                    textView.setTextColor(getResources().getColor(R.color.gray_text));
                                    textView.setTextSize(15f);
                                    textView.setPadding(0, 10, 0, 0);
                                    textView.append(""+group.getPlanNumber());                                  
                                    if(group.getAddNumber() > 0){
                                        textView.append("+" + group.getAddNumber());
                                    }                                
                                    textView.append("次 ");
                                    
                                    // Dose and meterset use %.2f with the default locale, so 2.0
                                    // prints as 2.00GY and the decimal separator follows the
                                    // device locale.
                                    textView.append( " " + String.format("%.2f", group.getSumBeamDose()) + "GY ");
                                    textView.append("\n已治疗" + group.getAlreadyTreatmentNumber() + "次 ");
                                    
                                    textView.append(" " + String.format("%.2f", group.getAlreadyTreatmentMeterset()) + "MU");
                                    
                                    row.addView(textView);                            
                                    
                                    groupLayout.addView(row);
                                }
                            }else{
                                // Without fraction groups, the total count is appended to the name
                                // instead; for example treatCount 30 yields "name：30次". This makes
                                // textName non-empty even when the plan has no name.
                                textName.append("：" + plan.getTreatCount() + "次");
                            }

                            // Statuses 4 to 9 choose only the label in front of the time, and 4
                            // and 6 share the same label. setText replaces the content, and any
                            // other status leaves it empty, so it is hidden.
                            if(plan.getStatus() == 4){
                                StringBuffer content = new StringBuffer();
                                if(plan.getTime() != null && plan.getTime().length() > 0){
                                    content.append("下次治疗时间："+DateFormatter.formatDateTime(plan.getTime()));
                                }
                                textContent.setText(content);
                            }else if(plan.getStatus() == 5){
                                StringBuffer content = new StringBuffer();
                                if(plan.getTime() != null && plan.getTime().length() > 0){
                                    content.append("治疗完成时间："+DateFormatter.formatDateTime(plan.getTime()));
                                }
                                textContent.setText(content);
                            }else if(plan.getStatus() == 6){
                                StringBuffer content = new StringBuffer();
                                if(plan.getTime() != null && plan.getTime().length() > 0){
                                    content.append("下次治疗时间："+DateFormatter.formatDateTime(plan.getTime()));
                                }
                                textContent.setText(content);
                            }else if(plan.getStatus() == 7){
                                StringBuffer content = new StringBuffer();
                                if(plan.getTime() != null && plan.getTime().length() > 0){
                                    content.append("治疗中断时间："+DateFormatter.formatDateTime(plan.getTime()));
                                }
                                textContent.setText(content);
                            }else if(plan.getStatus() == 8){
                                StringBuffer content = new StringBuffer();
                                if(plan.getTime() != null && plan.getTime().length() > 0){
                                    content.append("治疗中止时间："+DateFormatter.formatDateTime(plan.getTime()));
                                }
                                textContent.setText(content);
                            }else if(plan.getStatus() == 9){
                                StringBuffer content = new StringBuffer();
                                if(plan.getTime() != null && plan.getTime().length() > 0){
                                    content.append("日程安排时间："+DateFormatter.formatDateTime(plan.getTime()));
                                }
                                textContent.setText(content);
                            }
							if(plan.getNotes() != null && plan.getNotes().length() > 0){
								holder.note.setText(plan.getNotes());
							}
							break;
						case 7:
							// Step 7 fills none of the sub-row's text views, so each plan adds a
							// sub-row whose name, state and content are all hidden.
							if(plan.getNotes() != null && plan.getNotes().length() > 0){
								holder.note.setText(plan.getNotes());
							}
							break;
						case 8:
                            if(plan.getTime() != null && plan.getTime().length() > 0){
                                textContent.setText("定位预约时间："+DateFormatter.formatDateTime(plan.getTime()));
                            }
                            if(plan.getNotes() != null && plan.getNotes().length() > 0){
                                holder.note.setText(plan.getNotes());
                            }
                            break;
                		case 10:
                               if(plan.getTime() != null && plan.getTime().length() > 0){
                                    textContent.setText("复位时间："+DateFormatter.formatDateTime(plan.getTime()));
                               }
                               if(plan.getNotes() != null && plan.getNotes().length() > 0){
                                    holder.note.setText(plan.getNotes());
                                }
                                break;
	                    case 11:
	                        if(plan.getTime() != null && plan.getTime().length() > 0){
	                            textContent.setText("添加时间："+DateFormatter.formatDateTime(plan.getTime()));
	                        }
	                        if(plan.getOperName() != null && plan.getOperName().length() > 0){
	                            if(textContent.length() > 0){
	                                textContent.append("\n");
	                            }
	                            textContent.append("添加人员："+plan.getOperName());
	                        }
	                        if(plan.getNotes() != null && plan.getNotes().length() > 0){
	                            holder.note.setText(plan.getNotes());
	                        }
	                        break;
						}
						
						// Each text view is shown only if some case above gave it text, which
						// keeps empty labels from taking up space.
						if(textName.length() > 0){
							textName.setVisibility(View.VISIBLE);
						}else{
							textName.setVisibility(View.GONE);
						}
						
						if(textState.length() > 0){
							textState.setVisibility(View.VISIBLE);
						}else{
							textState.setVisibility(View.GONE);
						}
						
						if(textContent.length() > 0){
							textContent.setVisibility(View.VISIBLE);
						}else{
							textContent.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}
	
	/**
	 * Returns without doing anything while a request is outstanding, which is why the onRefresh
	 * gesture can fire freely.
	 */
	public void loadProcesses(String patientUid){
		if(!this.canLoad){
			return;
		}
		this.canLoad = false;
		JSONObject json = new JSONObject();
		try {
			// org.json's put with a null value removes the key, so a missing intent extra is left
			// out of the request instead of being sent as null.
			json.put("dstPatientUid", patientUid);
			json.put("hospitalUid", this.hospitalUid);
			json.put("systemType", this.systemType);
			json.put("hospitalPatientUid",this.hospitalPatientUid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both listeners below are delivered by Volley on the main thread, so they can touch
		// processes, the adapter and the views directly.
		ApiClient.sendEncryptedRequest(this, json, "doctor/treatmentprogress", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper.dismissLoading();
                // Reset before any parsing, so a parse exception below cannot block later loads.
                canLoad = true;   
                int code = response.optInt("code");
                String msg = response.optString("msg");
				// Only code 200 is parsed; any other code shows the server's msg as a toast and
				// leaves the list unchanged.
				if(code == 200){						
					try {
						List<PatientTreatmentProcess> list = JsonParser.parsePatientTreatmentProcessList(response);
						// A non-empty result either replaces the list (after a pull) or is
						// appended to it. An empty result shows the no-data view only when nothing
						// is listed yet, and refreshing stays set.
						if(list != null && list.size() > 0){
							if(refreshing){
								processes.clear();
								refreshing = false;
							}
							processes.addAll(list);
							adapter.notifyDataSetChanged();
							DialogUtil.showContent(getWindow().getDecorView());
						}else{
							if(processes.size() <= 0){
			                    DialogUtil.showNoData(getWindow().getDecorView(), "暂无治疗流程信息");								
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
			         ToastUtils.showToast(PatienTreatmentProcessActivity.this, msg);
				}
                // Both pull indicators are finished on every success path, including non-200 codes
                // and parse failures.
                listView.refreshComplete();
                listView.getMoreComplete();
            }
		}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // allow a later refresh to retry the request
                canLoad = true;
                // A network error hides the loading dialog and shows the no-data view even when
                // steps are already listed.
                DialogHelper.dismissLoading();
                listView.refreshComplete();
                DialogUtil.showNoData(getWindow().getDecorView(), "暂无治疗流程信息");
            }
		});		
	}
	
	/**
	 * The adapter is attached before any load, so the response listener always has an adapter to
	 * notify.
	 */
	public void initData() {
		this.adapter = new ProcessAdapter();
		this.listView.setAdapter(this.adapter);
		// The first load and its loading dialog run only when a patientUid extra is present.
		// Without it the list stays empty, and a later pull calls loadProcesses with a null
		// patientUid.
		if (getIntent().hasExtra("patientUid")) {
			this.patientUid  = getIntent().getStringExtra("patientUid");
			this.hospitalUid = getIntent().getStringExtra("hospitalUid");
			this.systemType = getIntent().getStringExtra("systemType");
			this.hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
			DialogHelper.showLoading(this);
			this.loadProcesses(this.patientUid);
		}
	}
}
