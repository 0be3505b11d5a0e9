/*
 * Lists MainActivity.typeName and always closes after a pick.
 */
package com.sc.lookaround;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists MainActivity.typeName. One of the first six becomes the stored type; "收藏" opens the
 * collection.
 */
public class TypeActivity extends Activity {
	ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_activity);
		lv=(ListView) findViewById(R.id.lv_type);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MainActivity.typeName));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0-5 are stored one-based, as typeId 1-6, both in the preferences and
				// in MainActivity.vedioTypeId; the second row, for example, gives 2. Any later
				// position opens the collection instead.
				if (position<6) {
					getSharedPreferences("type", Context.MODE_PRIVATE).edit().putInt("typeId", position+1).commit();
					MainActivity.vedioTypeId=position+1;
				}else{
					startActivity(new Intent(TypeActivity.this, CollectionActivity.class));
				}
				// Runs in both branches, so pressing back from the collection does not return to
				// this list.
				finish();
			}
		});
	}
}
