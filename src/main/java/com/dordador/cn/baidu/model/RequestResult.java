package com.dordador.cn.baidu.model;

/**
 * Generic server reply. ret is a boxed Boolean and may be null when the reply has no value.
 */
public class RequestResult {
	public String  jsonrpc;   // jsonrpc 형식
	public Boolean ret;       // 요청 성공유무 : true - 성공, false - 실패.
	public String  title;     // dialog, toast title
	public String  message;   // dialog, toast message
}
