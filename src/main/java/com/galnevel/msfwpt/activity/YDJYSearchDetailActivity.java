/*
 * 异地就医信息: the generic query result screen, opened by YLFragment with the extras ywdm
 * "query_302" and title; the reply is read with the parse code query_302.
 */
package com.galnevel.msfwpt.activity;

public class YDJYSearchDetailActivity extends SearchDetailActivity {
}
