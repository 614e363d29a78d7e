/*
 * Integer message codes for a handler: print, selection changes in the recognition and synthesis
 * text boxes, and initialization success.
 */
package com.jalvemex.callshow.ai;

public interface MainHandlerConstant {

	/** 打印消息类型 */
	int PRINT = 0;

	/** 识别框选中文字 */
	int UI_CHANGE_INPUT_TEXT_SELECTION = 1;

	/** 合成框选中文字 */
	int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

	/** 初始化成功 */
	int INIT_SUCCESS = 2;
}
