/*
 * Shows picture grids for choosing a deposit image and returns the choice to the caller. A tap
 * sends back the drawable's resource entry name, such as c0005, under the extra pic_name with
 * RESULT_OK and closes the screen; that name has the form of the NamePic values XMLfile.getPic
 * resolves. The bank grid is wired up only when the app language is ru.
 */
package com.pririvik.calculatorvkladov;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

public class image_Vklad extends Activity {

 /**
  * The click handler indexes this array by grid position, so the entries are expected in the order
  * the grid shows them.
  */
 public static Integer[] ImageC = {
            R.drawable.c0000, R.drawable.c0001, R.drawable.c0002, R.drawable.c0003,
            R.drawable.c0004, R.drawable.c0005, R.drawable.c0006, R.drawable.c0007,
            R.drawable.c0008, R.drawable.c0009, R.drawable.c0010, R.drawable.c0011,
            R.drawable.c0012, R.drawable.c0013, R.drawable.c0014, R.drawable.c0015,
            R.drawable.c0016, R.drawable.c0017, R.drawable.c0018, R.drawable.c0019,
            R.drawable.c0020, R.drawable.c0021, R.drawable.c0022, R.drawable.c0023,
            R.drawable.c0024, R.drawable.c0025, R.drawable.c0026, R.drawable.c0027,
            R.drawable.c0028, R.drawable.c0029, R.drawable.c0030, R.drawable.c0031};

 /**
  * Bank images, indexed by position in the second grid the same way; they start at b0001.
  */
 public static Integer[] ImageB = { R.drawable.b0001, R.drawable.b0002, R.drawable.b0003, R.drawable.b0004, R.drawable.b0005,
                                    R.drawable.b0006, R.drawable.b0007, R.drawable.b0008, R.drawable.b0009, R.drawable.b0010,
                                    R.drawable.b0011, R.drawable.b0012, R.drawable.b0013, R.drawable.b0014, R.drawable.b0015,
                                    R.drawable.b0016, R.drawable.b0017, R.drawable.b0018, R.drawable.b0019, R.drawable.b0020,
                                    R.drawable.b0021, R.drawable.b0022, R.drawable.b0023 };

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.image_vklad);
    setTitle(getString(R.string.titel_image_vklad));

    GridView gridviewCustom = (GridView) findViewById(R.id.gridviewCustom);
    gridviewCustom.setAdapter(new ImageAdapterC(this));
        gridviewCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent intent = new Intent();
            // getResourceEntryName gives the bare name without package or type, e.g. c0005.
            intent.putExtra("pic_name", getResources().getResourceEntryName( ImageC[position]));
            setResult(RESULT_OK, intent);
            finish();
            }
        });

    // For any other language the bank heading and grid keep their layout visibility and get no
    // adapter or click handler.
    if (preferences.getLanguage(getBaseContext()).equals("ru")) {
       TextView tx_l_banks = (TextView) findViewById(R.id.lineBanks);
       tx_l_banks.setVisibility(View.VISIBLE);

       GridView gridviewBanks = (GridView) findViewById(R.id.gridviewBanks);
        gridviewBanks.setAdapter(new ImageAdapterB(this));
        gridviewBanks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("pic_name", getResources().getResourceEntryName( ImageB[position]));
            setResult(RESULT_OK, intent);
            finish();
            }
        });
    }

    ScrollView ScrollViewPic = (ScrollView) findViewById(R.id.ScrollViewPic);
    ScrollViewPic.smoothScrollBy(0, 0);
  }
}
