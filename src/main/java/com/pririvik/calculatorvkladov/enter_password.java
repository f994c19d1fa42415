/*
 * Asks for a password and returns it to the calling activity. An empty field only shows a short
 * message and keeps the screen open; otherwise the text goes back under the extra password with
 * RESULT_OK and the activity finishes.
 */
package com.pririvik.calculatorvkladov;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class enter_password extends Activity {

  EditText  PassText;
  Button btnOK;

  @Override
  protected void onCreate (Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.enter_password);
    setTitle(getString(R.string.titel_ent_pass));
    PassText = (EditText)findViewById(R.id.editPassword);
    btnOK = (Button)findViewById(R.id.buttonOkPass);
    btnOK.setOnClickListener(ButtonPass);
    btnOK.requestFocus();
  }

  View.OnClickListener ButtonPass = new View.OnClickListener() {
  public void onClick (View v) {
   if (PassText.getText().length() == 0 ) Toast.makeText(getBaseContext(), getString(R.string.pass_null), Toast.LENGTH_SHORT).show();
   else {
    Intent intent = new Intent();
    intent.putExtra("password", PassText.getText().toString());
    setResult(RESULT_OK, intent);
    finish(); }
  }
  };
}
