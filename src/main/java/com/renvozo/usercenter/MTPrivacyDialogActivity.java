package com.renvozo.usercenter;

import com.renvozo.makeupcore.activity.MTBaseActivity;

/**
 * Base of the pages that sit behind the privacy agreement.
 */
public class MTPrivacyDialogActivity extends MTBaseActivity {
}
