package com.dordador.cn.baidu.model;

/**
 * Weibo users/show reply that retrofit.WeiboContentService returns; nothing in the app reads its
 * fields.
 */
public class WeiboUser {
}
