/*
 * Defines the literal key strings as public static String fields on WidgetKeys. They cover window
 * widget settings, image and target references, tab layout, layers, listener and JS event names,
 * and the fields of question, answer and content-list payloads. The class holds nothing but these
 * constants, and each field's value is the exact text to match, capitalisation included.
 */
package com.zalvafen.video.config;

/**
 * 按键对应关系
 */

public class WidgetKeys {

    // 窗口配置
    public static final String typeKey = "Type";
    public static final String id = "ID";
    public static final String textContent = "Textcontent";
    public static final String height = "Height";
    public static final String width = "Width";
    public static final String gravity = "Gravity";
    public static final String size = "Size";
    public static final String color = "Color";
    /**
     * Holds the same text as typeKey, so the two fields are interchangeable wherever only the
     * string value matters.
     */
    public static String type = "Type";
    public static final String backgroundUrl = "BackGroudURL";
    public static final String hidden = "Hidden";


    // 相应位置的url(普通和按下)
    public static final String imageUrlNormal = "ImageURLnormal";
    public static final String imageUrlPressed = "ImageURLpress";

    // 目标窗口id
    public static final String targetId = "targetID";

    //底背景
    public static final String backgroundImageUrl="BackGroundImageUrl";
    // 事件配置
    public static final String urlKey = "url";

    // 底部tab
    public static final String tabFooter = "TabFoottarer";//有拼写错误
	public static final String firstUrl="FristUrl";	

    public static final String promptIcon = "PromptIcon";
    public static final String defaultPicUrl = "defaultPicURL";
    public static final String backImageUrl = "BackImageURL";
    public static final String marginRight = "marginRight";
    public static final String marginBottom = "marginButtom";
    public static final String tabTopTarget = "Tabtoptarget";
    public static final String rightTab = "rightTab";
    public static final String centerTab = "centerTab";
	public static final String layers="Layers";

    // 左边
    public static final String leftTab = "leftTab";


	// JS对应key
	public static String jsName = "JSname";
	/**
	 * Values in this group and the ones after it start with a lowercase letter, unlike the
	 * capitalised window keys above, and the exact case has to be kept when matching.
	 */
	public static String parameters = "parameters";
	public static String questionListResp = "questionListResp";
	public static String validTime = "validTime";
	public static String refreshTime = "refreshTime";
	/**
	 * The Java name roundId holds the text "rID", so here and elsewhere in this class the field
	 * name and its value are not the same word.
	 */
	public static String roundId = "rID";
	public static String winnerList = "winnerList";
	public static String winner = "winner";

	public static String questionList = "questionList";
	public static String question = "question";
	public static String questionId = "questionID";
	public static String questionContent = "questionContent";

	public static String optionList = "optionList";
	public static String option = "option";
	public static String answerId = "answerID";
	public static String answerContent = "answerContent";

	public static String answerResp = "answerResp";
	public static String resultCode = "resultCode";
	public static String resultDesc = "resultDesc";

	//layers
	public static final String layer = "Layer";
	public static final String icon = "Icon";
	public static final String text = "Text";
	//eventCombo
	public static final String defaultClick = "DefaultClick";

	//eventListener
	public static final String touchListener = "TouchListener";
	public static final String eventListener = "EventListener";
	//js事件
	public static final String showLayer = "showLayer";
	public static final String changeText = "changeText";
	public static final String changeIcon = "changeIcon";
	/**
	 * The value spells the last part as "BackGround" with a capital G, and it is the value, not
	 * the field name, that has to match.
	 */
	public static final String changeLayerBackground = "changeLayerBackGround";
	public static final String changeTabItem = "changeTabItem";

	public static String executeJs = "executeJs";
	public static final String loadUrl = "loadUrl";
	/**
	 * Differs from the lowercase url key below in both case and the trailing s, so the two are
	 * distinct keys.
	 */
	public static final String urls = "Urls";
	public static String helpUrl = "HelpUrl";
	public static String aboutUrl = "AboutUrl";

	public static String widgetContentListResp="widgetContentListResp";
	public static String notifyContentListResp="notifyContentListResp";
	
	public static String period="period";
	public static String contentList="contentList";
	public static String content="content";
	public static String name="name";
	public static String desc="desc";
	/**
	 * Same text as urlKey, so either field yields the key "url".
	 */
	public static String url="url";
	public static final String configVersion = "ConfigVersion";
}
