/*
 * Plain holder of public fields describing one external purchase, with no behavior of its own.
 */
package com.dordador.cn.baidu.model;

public class ExtPurchase {
	public   String   user_id;
	public   String   phone_number;
	public   String   device_id;
	public   String   account_name;
	public   String   order_id;
	public   String   sku;
	public   int      billing_index;
}
