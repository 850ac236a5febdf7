package com.lanvedor;

/**
 * The screen of who may see the user's status; the picker opens it for result 3.
 */
public class StatusPrivacyActivity extends DialogToastActivity {
}
