/*
 * Shows the five grade descriptions, from grade 0 to grade Ⅳ, for one item of an 18-item grading
 * table and pre-checks a radio button for a grade passed in by the caller. onCreate fills the
 * string table, binds the views and then calls loadData, which reads the intent extras
 * "positionStatus" (row index), "level" (grade) and "positionData" (title shown above the text).
 * Clicks and radio changes are handled by two listener objects that receive this activity. Every
 * exit closes through finishWithAnimation.
 */
package com.fendavik.doctorclient.patient;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;

public class PatientRtogDetailActivity extends BaseActivity {
	/**
	 * Holds 18 rows of 5 columns: the row is the item index sent by the caller, and the column is
	 * the grade from 0 to Ⅳ. Each cell is a bracketed grade label followed by its text, and
	 * loadData joins a row's cells in column order.
	 */
	private String levelData[][];
	private TextView nameText;
	private TextView detailText;
	private RadioGroup levelGroup;
	private ImageView titleArrow;
	int saveValue = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_rtog_detail);
		// The order matters. loadData reads levelData and the view fields, so it would hit nulls
		// if it ran before fillLevelDescriptions or initViews.
		fillLevelDescriptions();
		initViews();
		loadData();
	}

	public void fillLevelDescriptions() {

		// Most cells end with two newlines, so the appended grades are separated by a blank line.
		levelData = new String[18][5];
		// levelData[索引][度数，0到4]
		levelData[0][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[0][1] = "【Ⅰ度】\n"	+ "滤泡样暗红色红斑/脱发/干性脱皮/出汗减少\n\n";
		levelData[0][2] = "【Ⅱ度】\n"	+ "触痛性或鲜色红斑，片状湿性脱皮/中度水肿\n\n";
		levelData[0][3] = "【Ⅲ度】\n"	+ "皮肤皱褶以外部位的融合的湿性脱皮，凹陷性水肿\n\n";
		levelData[0][4] = "【Ⅳ度】\n"	+ "溃疡，出血，坏死";
		
		levelData[1][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[1][1] = "【Ⅰ度】\n"	+ "轻度口干/唾液稍稠/可有味觉的轻度变化如金属味/这些变化不会引起进食行为的改变，如进食时需水量增加\n\n";
		levelData[1][2] = "【Ⅱ度】\n"	+ "轻度到完全口干/唾液变稠变粘/味觉发生明显改变\n\n";
		levelData[1][3] = "【Ⅲ度】\n"	+ "\n";
		levelData[1][4] = "【Ⅳ度】\n"	+ "急性涎液腺坏死\n\n";

		levelData[2][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[2][1] = "【Ⅰ度】\n"	+ "轻度或间断性声嘶/咳嗽但不需要止咳药/粘膜红斑\n\n";
		levelData[2][2] = "【Ⅱ度】\n"	+ "持续声嘶但能发声/牵涉性耳痛，咽喉痛，片状纤维性渗出或轻度喉水肿，无需麻醉剂/咳嗽，需镇咳药\n\n";
		levelData[2][3] = "【Ⅲ度】\n"	+ "讲话声音低微，咽喉痛或牵涉性耳痛，需麻醉剂/融合性纤维性渗出，明显的喉水肿\n\n";
		levelData[2][4] = "【Ⅳ度】\n"	+ "明显的呼吸困难，喘鸣或咯血，气管切开或需要插管\n\n";

		levelData[3][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[3][1] = "【Ⅰ度】\n"	+ "轻度粘膜炎，有或无巩膜出血/泪液增多\n\n";
		levelData[3][2] = "【Ⅱ度】\n"	+ "轻度粘膜炎伴或不伴角膜炎，需激素和/或抗生素治疗/干眼，需用人工泪液/虹膜炎，畏光\n\n";
		levelData[3][3] = "【Ⅲ度】\n"	+ "严重角膜炎伴角膜溃疡/视敏度或视野有客观性的减退/急性青光眼/全眼球炎\n\n";
		levelData[3][4] = "【Ⅳ度】\n"	+ "失明(同侧或对侧)\n\n";

		levelData[4][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[4][1] = "【Ⅰ度】\n"	+ "轻度外耳炎伴红斑、瘙痒，继发干性脱皮，无需用药，听力图与疗前比无变化\n\n";
		levelData[4][2] = "【Ⅱ度】\n"	+ "中度中耳炎，需外用药物治疗/浆液性中耳炎/仅测试时出现听觉减退\n\n";
		levelData[4][3] = "【Ⅲ度】\n"	+ "重度外耳炎，伴溢液或湿性脱皮/有症状的听觉减退/耳鸣，与药物无关\n\n";
		levelData[4][4] = "【Ⅳ度】\n"	+ "耳聋\n\n";

		levelData[5][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[5][1] = "【Ⅰ度】\n"	+ "厌食伴体重比疗前下降≤5%/恶心，无需镇吐药/腹部不适，无需抗副交感神经药或止镇药\n\n";
		levelData[5][2] = "【Ⅱ度】\n"	+ "厌食伴体重比疗前下降≤15%/恶心和/或呕吐，需要止吐药/腹痛，需止痛药\n\n";
		levelData[5][3] = "【Ⅲ度】\n"	+ "厌食伴体重比疗前下降≥15%/或需鼻胃管或肠胃外支持。恶心和/或呕吐需插管或肠胃外支持/腹痛，用药治疗后仍较重/呕血或黑粪/腹部膨胀(平片示肠管扩张)\n\n";
		levelData[5][4] = "【Ⅳ度】\n"	+ "肠梗阻，亚急性或急性肠梗阻，胃肠道出血需输血/腹痛需置管减压或肠扭转\n\n";

		levelData[6][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[6][1] = "【Ⅰ度】\n"	+ "排便次数增多或排便习惯改变，无需用药/直肠不适，无需镇痛治疗\n\n";
		levelData[6][2] = "【Ⅱ度】\n"	+ "腹泻，需用抗副交感神经药（如止吐宁）/黏液分泌增多，无需卫生垫/直肠或腹部疼痛，需镇痛药\n\n";
		levelData[6][3] = "【Ⅲ度】\n"	+ "腹泻，需肠胃外支持/重度黏液或血性分泌物增多，需卫生垫/腹部膨胀(平片示肠管扩张)\n\n";
		levelData[6][4] = "【Ⅳ度】\n"	+ "急性或亚急性肠梗阻，瘘或穿孔；胃肠道出血需输血；腹痛或里急后重需置管减压，或肠扭转\n\n";

		levelData[7][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[7][1] = "【Ⅰ度】\n"	+ "轻度干咳或劳累时呼吸困难\n\n";
		levelData[7][2] = "【Ⅱ度】\n"	+ "持续性咳嗽需麻醉性镇咳药/稍活动即呼吸困难，但休息时无呼吸困难\n\n";
		levelData[7][3] = "【Ⅲ度】\n"	+ "重度咳嗽，对麻醉性镇咳药无效，或休息时呼吸困难/临床或影像有急性放射性肺炎的证据/间断吸氧或可能需类固醇治疗\n\n";
		levelData[7][4] = "【Ⅳ度】\n"	+ "严重呼吸功能不全/持续吸氧或辅助通气治疗\n\n";

		levelData[8][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[8][1] = "【Ⅰ度】\n"	+ "功能完全正常（如能工作），有轻微的神经体征，无需用药\n\n";
		levelData[8][2] = "【Ⅱ度】\n"	+ "出血神经体征，需家庭照顾/可能需护士帮助/包括类固醇的用药/可能需抗癫痫的药物\n\n";
		levelData[8][3] = "【Ⅲ度】\n"	+ "有神经体征，需住院治疗\n\n";
		levelData[8][4] = "【Ⅳ度】\n"	+ "严重的神经损害，包括瘫痪、昏迷或癫痫发作，即使用药仍然每周＞3次/需住院治疗\n\n";

		levelData[9][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[9][1] = "【Ⅰ度】\n"	+ "无症状但有客观的心电图变化证据；或心包异常，无其它心脏病的证据\n\n";
		levelData[9][2] = "【Ⅱ度】\n"	+ "有症状，伴心电图改变和影像学上充血性心力衰竭的表现，或心包疾病/无需特殊治疗\n\n";
		levelData[9][3] = "【Ⅲ度】\n"	+ "充血性心力衰竭，心绞痛，心包疾病，对治疗有效\n\n";
		levelData[9][4] = "【Ⅳ度】\n"	+ "充血性心力衰竭，心绞痛，心包疾病，心律失常，对非手术治疗无效\n\n";

		levelData[10][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[10][1] = "【Ⅰ度】\n"	+ "排尿频率或夜尿为疗前的2倍/排尿困难、尿急，无需用药\n\n";
		levelData[10][2] = "【Ⅱ度】\n"	+ "排尿困难或夜尿少于每小时1次，排尿困难、尿急、膀胱痉挛，需局部用麻醉剂（如非那吡啶）\n\n";
		levelData[10][3] = "【Ⅲ度】\n"	+ "尿频伴尿急和夜尿，每小时1次或更频/排尿困难，盆腔痛和膀胱痉挛，需定时、频繁地予麻醉剂/肉眼血尿伴或不伴血块\n\n";
		levelData[10][4] = "【Ⅳ度】\n"	+ "血尿需输血/急性膀胱梗阻，非继发于血块、溃疡或坏死\n\n";

		// Rows 11 to 15 hold numeric ranges instead of symptom text. In rows 14 and 15, grade Ⅳ is
		// only a dash.
		levelData[11][0] = "【0度】\n"	+ "≥4.0\n\n";
		levelData[11][1] = "【Ⅰ度】\n"	+ "3.0~＜4.0\n\n";
		levelData[11][2] = "【Ⅱ度】\n"	+ "2.0~＜3.0\n\n";
		levelData[11][3] = "【Ⅲ度】\n"	+ "1.0~＜2.0\n\n";
		levelData[11][4] = "【Ⅳ度】\n"	+ "＜1.0\n\n";

		levelData[12][0] = "【0度】\n"	+ "＞100\n\n";
		levelData[12][1] = "【Ⅰ度】\n"	+ "75~ ＜100\n\n";
		levelData[12][2] = "【Ⅱ度】\n"	+ "50~＜75\n\n";
		levelData[12][3] = "【Ⅲ度】\n"	+ "25~＜50\n\n";
		levelData[12][4] = "【Ⅳ度】\n"	+ "＜25 或自发性出血\n\n";

		levelData[13][0] = "【0度】"	+ "≥1.9\n\n";
		levelData[13][1] = "【Ⅰ度】\n"	+ "1.5~＜1.9\n\n";
		levelData[13][2] = "【Ⅱ度】\n"	+ "1.0~＜1.5\n\n";
		levelData[13][3] = "【Ⅲ度】\n"	+ "0.5~＜1.0\n\n";
		levelData[13][4] = "【Ⅳ度】\n"	+ "＜0.5或败血症\n\n";

		levelData[14][0] = "【0度】"	+ "＞11\n\n";
		levelData[14][1] = "【Ⅰ度】\n"	+ "11~9.5\n\n";
		levelData[14][2] = "【Ⅱ度】\n"	+ "＜9.5~7.5\n\n";
		levelData[14][3] = "【Ⅲ度】\n"	+ "＜7.5~5.0\n\n";
		levelData[14][4] = "【Ⅳ度】\n"	+ "-\n\n";

		levelData[15][0] = "【0度】\n"	+ "≥32\n\n";
		levelData[15][1] = "【Ⅰ度】\n"	+ "28~＜32\n\n";
		levelData[15][2] = "【Ⅱ度】\n"	+ "＜28\n\n";
		levelData[15][3] = "【Ⅲ度】\n"	+ "需输浓缩红细胞\n\n";
		levelData[15][4] = "【Ⅳ度】\n"	+ "-\n\n";

		levelData[16][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[16][1] = "【Ⅰ度】\n"	+ "充血/可有轻度疼痛，无需镇痛药\n\n";
		levelData[16][2] = "【Ⅱ度】\n"	+ "片状黏膜炎，或有炎性血清血液分泌物/或有中度疼痛需要止痛药\n\n";
		levelData[16][3] = "【Ⅲ度】\n"	+ "融合的纤维性黏膜炎/可伴重度疼痛，需麻醉药\n\n";
		levelData[16][4] = "【Ⅳ度】\n"	+ "溃疡，出血，坏死\n\n";

		levelData[17][0] = "【0度】\n"	+ "无变化\n\n";
		levelData[17][1] = "【Ⅰ度】\n"	+ "轻度吞咽困难或吞咽疼痛/需麻醉性镇痛药/可能需进软食\n\n";
		levelData[17][2] = "【Ⅱ度】\n"	+ "中度吞咽困难或吞咽疼痛/可能需麻醉性镇痛药/可能需进浓汤或流食\n\n";
		levelData[17][3] = "【Ⅲ度】\n"	+ "重度吞咽困难或吞咽疼痛伴脱水或体重比疗前下降15%，需鼻饲管，静脉滴注液体或高营养物质\n\n";
		levelData[17][4] = "【Ⅳ度】\n"	+ "完全梗阻，溃疡，穿孔，瘘道\n\n";
	}

	public void initViews() {
		setTitleText("RTOG");
		// btnRight and btnLeft are inherited from BaseActivity. The right button is relabelled
		// here as the confirm button.
		btnRight.setText("确定");
		nameText = (TextView) findViewById(R.id.showRtogDetailNameText);
		detailText = (TextView) findViewById(R.id.showRtogDetailText);
		levelGroup = (RadioGroup) findViewById(R.id.showRtogGridView);
		titleArrow = (ImageView) findViewById(R.id.show_rtog_down_title);
	}

	/**
	 * Built when the instance is constructed, before onCreate runs. This single object handles
	 * clicks on the title arrow and on both title buttons.
	 */
	View.OnClickListener clickListener = new RtogDetailConfirmListener(this);

	public void loadData() {
		// Both indexes default to 0 when the extra is missing, so a bare intent shows row 0 and
		// checks the second radio child.
		int selectedIndex = getIntent().getIntExtra("positionStatus", 0);
		int levelDegree = getIntent().getIntExtra("level", 0);
		nameText.setText(getIntent().getStringExtra("positionData"));
		// 根据传过来的标题的index，把index等于selectedIndex的detail选出来。因为传过来的index是从0开始的。
		for (int i = 0; i < levelData.length; i++) {
			// Only the row equal to selectedIndex is appended. An index outside 0 to 17 matches no
			// row, which leaves the detail empty while the name still shows. Because append adds
			// to the existing text, this must run once per view.
			if (i == selectedIndex)
				for (int j = 0; j < levelData[i].length; j++)
					detailText.append(levelData[i][j]);
		}
		titleArrow.setOnClickListener(clickListener);
		btnRight.setOnClickListener(clickListener);
		btnLeft.setOnClickListener(clickListener);
		levelGroup.setOnCheckedChangeListener(
				new RtogDetailCheckedListener(this));
		int level = 0;
		// Maps a grade to a radio child position that is one higher, so child 0 is reached only by
		// -1. For example, level 2 checks child 3, and -1 checks child 0. Values above 4 are used
		// unchanged as the position.
		if (levelDegree != -1) {
			if (levelDegree == 0) {
				level = 1;
			} else if (levelDegree == 1) {
				level = 2;
			} else if (levelDegree == 2) {
				level = 3;
			} else if (levelDegree == 3) {
				level = 4;
			} else if (levelDegree == 4) {
				level = 5;
			} else {
				level = levelDegree;
			}

		}
		((RadioButton)levelGroup.getChildAt(level
				)).setChecked(true);

	}

	public void finishWithAnimation() {
		finish();
		// Called right after finish so the transition applies to this closing. The 0 gives the
		// activity underneath no enter animation, while this one leaves with push_up_out.
		overridePendingTransition(0, R.anim.push_up_out);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same slide-out animation as the other exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithAnimation();
		}
		// Returns false for every key, including back after it has finished, so the event is
		// reported as not consumed.
		return false;
	}
}
