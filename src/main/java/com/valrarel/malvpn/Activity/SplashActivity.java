package com.valrarel.malvpn.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.valrarel.malvpn.MyApplication;
import com.mal.vpn.R;

import app.vpn.Utils;
import app.vpn.base.BaseActivity;
import app.vpn.dialog.DialogBuilder;
import ui.dialog.StyledDialog;

/**
 * Startup gate: unless "don't ask" is stored, a question dialog decides whether VPNActivity opens;
 * otherwise it opens at once.
 */
public class SplashActivity extends BaseActivity {
    public boolean answered = false;
    public boolean dontAsk = false;
    public String Akey = "answer";
    public String DAkey = "dont_ask";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //Keep a URI handed over by another app, if any
        Intent intent = getIntent();
        final String action = intent.getAction();
        // Only intents with an action are checked; the data URI wins over EXTRA_STREAM, and a null
        // from both leaves Utils.incomingUri unchanged.
        if ((action != null)) {
            Uri imageUri = intent.getData();
            if (imageUri == null)
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null) {
                Utils.incomingUri = imageUri;
            }
        }

        // The keys become "answer6" and "dont_ask6"; changing the suffix makes stored answers be
        // ignored, so the dialog appears again.
        Akey = Akey+"6";
        DAkey = DAkey+"6";
        //Check if user answered
        answered = MyApplication.sharedPreferences.getBoolean(Akey,false);
        dontAsk = MyApplication.sharedPreferences.getBoolean(DAkey,false);
        if (!dontAsk){
            DialogBuilder builder = new DialogBuilder(this);
            builder.options.setIcon(R.drawable.ic_info);
            builder.setTitle(getString(R.string.qst_title))
                    .setCancelable(false)
                    .setAnimated(true)
                    .setMessage(getString(R.string.qst_message))
                    .setPositiveButton(getString(R.string.yes), new DialogBuilder.ClickListener() {
                @Override
                public void onClick(StyledDialog dialog) {
                    DialogBuilder builder = new DialogBuilder(SplashActivity.this);
                    builder.options.showIcon = false;
                    builder.setMessage(getString(R.string.mal_supporter))
                            .setStyle(Style.HEADER_WITH_TITLE)
                            .setAnimated(true)
                            .setTitle(getString(R.string.unknown_error))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogBuilder.ClickListener() {
                                @Override
                                public void onClick(StyledDialog dialog) {
                                    finish();
                                }
                            })
                            .show();
                }
            });
            // No records an answer, which makes the neutral button appear on later launches.
            builder.setNegativeButton(getString(R.string.no), new DialogBuilder.ClickListener() {
                @Override
                public void onClick(StyledDialog dialog) {
                    MyApplication.sharedPreferences.edit().putBoolean(Akey,true).apply();
                    startActivity(new Intent(SplashActivity.this,VPNActivity.class));
                    finish();
                }
            });
            // The "don't ask again" button is offered only after an earlier No.
            if (answered){
                builder.setNeutralButton(getString(R.string.do_not_ask_again), new DialogBuilder.ClickListener() {
                    @Override
                    public void onClick(StyledDialog dialog) {
                        // Once stored, later launches skip the dialog entirely.
                        MyApplication.sharedPreferences.edit().putBoolean(DAkey,true).apply();
                        startActivity(new Intent(SplashActivity.this,VPNActivity.class));
                        finish();
                    }
                });
            }
            builder.show();
        }else {
            startActivity(new Intent(SplashActivity.this,VPNActivity.class));
            finish();
        }
    }
}
