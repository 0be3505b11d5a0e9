/*
 * Lists the saved entries read from ScanDatabase through CollectionListAdapter, after a short hint
 * toast, and closes when the back image is tapped.
 */
package com.sc.lookaround;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sc.util.ScanDatabase;

import java.util.List;
import java.util.Map;

public class CollectionActivity extends Activity {
	ListView lv;
	ImageView iv_back;
	List<Map<String,Object>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_activity);
		Toast.makeText(this, "长按可删除", Toast.LENGTH_SHORT).show();
		iv_back=(ImageView) findViewById(R.id.iv_collection_activity_back);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// The flag is static, so MainActivity sees it on its next onResume and reloads
				// both lists, which also rebuilds each row's saved icon from the database.
				MainActivity.refresh = true;
			}
		});
		
		list=ScanDatabase.getList();
		
		lv=(ListView) findViewById(R.id.lv_collection_activity);
		CollectionListAdapter adapter=new CollectionListAdapter(list, this);
		lv.setAdapter(adapter);
	}
	
}
