package nl.evrelia.android.survey;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int month_names=0x7f0a0000;
        public static final int month_names_short=0x7f0a0001;
    }
    public static final class attr {
        public static final int surveyDateRollerTextStyle=0x7f010003;
        public static final int surveyNoteTextStyle=0x7f010004;
        public static final int surveyNoteTextareaStyle=0x7f010005;
        public static final int surveyOptionButtonStyle=0x7f010006;
        public static final int surveyOptionTextStyle=0x7f010007;
        public static final int surveyRollerTextStyle=0x7f010008;
        public static final int survey_option_state_selected=0x7f010009;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020063;
        public static final int ic_launcher=0x7f020064;
        public static final int wheel_bg=0x7f02006a;
        public static final int wheel_val=0x7f02006b;
    }
    public static final class id {
        public static final int day=0x7f0c009d;
        public static final int item_note_value=0x7f0c00a0;
        public static final int item_options_container=0x7f0c00a1;
        public static final int item_question=0x7f0c009c;
        public static final int item_scale_bar=0x7f0c00a5;
        public static final int item_scale_textvalue=0x7f0c00a6;
        public static final int month=0x7f0c009e;
        public static final int wheelA=0x7f0c00a3;
        public static final int wheelB=0x7f0c00a4;
        public static final int wheelscontainer=0x7f0c00a2;
        public static final int year=0x7f0c009f;
    }
    public static final class layout {
        public static final int q_date_roller=0x7f030037;
        public static final int q_note=0x7f030038;
        public static final int q_options_buttons=0x7f030039;
        public static final int q_roller=0x7f03003a;
        public static final int q_scale=0x7f03003b;
    }
    public static final class style {
        public static final int SurveyDateRollerTextStyle=0x7f0600b1;
        public static final int SurveyNoteTextStyle=0x7f0600b2;
        public static final int SurveyNoteTextareaStyle=0x7f0600b3;
        public static final int SurveyOptionTextStyle=0x7f0600b5;
        public static final int SurveyRollerTextStyle=0x7f0600b7;
        public static final int SurveyTheme=0x7f0600b8;
    }
}
