package com.ralridor.susuan.teacher.activity.mine;

import com.ralridor.susuan.teacher.activity.common.PrivacyWebviewActivity;

/**
 * The service agreement: PrivacyWebviewActivity's page with its default id 1.
 */
public class AgreementActivity extends PrivacyWebviewActivity {
}
