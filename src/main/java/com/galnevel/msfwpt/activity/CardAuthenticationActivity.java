/*
 * ID-card identity authentication, not yet open: the same screen as TelAuthenticationActivity under its own label.
 * Started for a result by IdentityAuthenticationActivity; it returns no result code.
 */
package com.galnevel.msfwpt.activity;

public class CardAuthenticationActivity extends TelAuthenticationActivity {
}
