/*
 * Screen that shows an error log passed in the launching intent and offers two buttons: one opens
 * a settings activity loaded by class name, the other sends the log through an email chooser.
 * Layout and view ids are looked up by name through Tools, so the layout must contain the ids used
 * here. The text is kept in a field so the report listener can send it.
 */
package com.teltavel.errorlog;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavel.bomfab.utils.Tools;
import com.lanvedor.yo.shp;
import com.lanvedor.youbasha.task.utils;

import indo.begaldev.whatsapp.application.Global;

public class ProblemActivity extends Activity
{
	String error = "";
	@Override
	public void onBackPressed(){
		finish();
	}
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
			ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);

        setContentView(Tools.intLayout("problem_activity"));
        TextView errorView = (TextView) findViewById(Tools.intId("mErrorView"));

        // This is null when the intent has no "Error_Log" extra; the view then shows empty text
        // and the mail is sent without a body.
        error = getIntent().getStringExtra("Error_Log");
        errorView.setText(error);

        Button settings = (Button) findViewById(Tools.intId("mSettings"));
        settings.setOnClickListener(new SettingsListener());

        Button report = (Button) findViewById(Tools.intId("mReport"));
        report.setOnClickListener(new ReportListener());
    }

    class SettingsListener implements View.OnClickListener
    {
		@Override
        public void onClick(View view)
        {
            Intent intent = null;
			try {
				// The class is found by name at run time; if it is absent, the checked exception
				// is rethrown as NoClassDefFoundError and the click crashes.
				intent = new Intent(ProblemActivity.this, Class.forName("indo.begaldev.whatsapp.ManualGuide.mod.BegalSettings"));
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
            startActivity(intent);
            // Finishing removes this screen, so pressing back in settings does not return here.
            finish();
        }
    }

    class ResetModListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
					shp.init(Global.getContext());
					utils.resetMod();
        }
    }

    class ReportListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle mail.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "crash.reports@mail.example" });
            intent.putExtra(Intent.EXTRA_SUBJECT, "Crash log file");
            intent.putExtra(Intent.EXTRA_TEXT, error);
            try
            {
                startActivity(Intent.createChooser(intent, "Send mail..."));
            }
            catch (android.content.ActivityNotFoundException ex)
            {
                Toast.makeText(ProblemActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
