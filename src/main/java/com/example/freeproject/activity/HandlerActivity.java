/*
 * Routing activity with no screen of its own: on creation it checks the application's token and
 * forwards to MainActivity when the token is longer than two characters, otherwise to
 * LoginActivity, finishing itself in both cases so it leaves no entry on the back stack.
 */
package com.example.freeproject.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.freeproject.FreeApplication;

public class HandlerActivity extends BaseActivity{
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  if (((FreeApplication) getApplication()).token != null && ((FreeApplication) getApplication()).token.length() > 2) {
	   Intent mainIntent = new Intent(HandlerActivity.this, MainActivity.class);
	   mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	   HandlerActivity.this.startActivity(mainIntent);
	   HandlerActivity.this.finish();
	  } else {
	   Intent mainIntent = new Intent(HandlerActivity.this, LoginActivity.class);
	   mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	   HandlerActivity.this.startActivity(mainIntent);
	   HandlerActivity.this.finish();
	  }
	 }

}
