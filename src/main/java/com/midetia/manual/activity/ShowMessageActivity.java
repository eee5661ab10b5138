/*
 * Shows the text passed in the "message" extra, with a back button that closes the screen and a
 * home button that opens MainActivityGroup and then closes this one.
 */
package com.midetia.manual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tongkang.lzg4android.R;

public class ShowMessageActivity extends BaseActivity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hdother);

    Intent intent = getIntent();
    // A missing extra yields null here.
    final String message = intent.getStringExtra("message");
    Button back = (Button) findViewById(R.id.bybk);
    Button indexButton = (Button) findViewById(R.id.bbid);
    TextView textView = (TextView) findViewById(R.id.messageid);
    textView.setText(message);

    back.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
      	ShowMessageActivity.this.finish();
      }
    });

    indexButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
      	Intent intent = new Intent(ShowMessageActivity.this,MainActivityGroup.class);
      	ShowMessageActivity.this.startActivity(intent);
      	// Finishing after the start keeps this screen out of the back stack.
      	ShowMessageActivity.this.finish();
      }
    });
  }
}
