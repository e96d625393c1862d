package com.valbedor.callscreenos10;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.valbedor.callscreenos10.util.AllData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks the call screens' background: a built-in wallpaper (its drawable id under
 * CHOOSE_APP_BACKGROUND) or a gallery image copied to files/.tempcallscreen/tempbg, the path
 * InService and OutService read when CHOOSE_CUSTOM_BACKGROUND is set.
 */
public class BackgroundActivity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;
    private final Integer[] wallpapers = {R.drawable.wp_0, R.drawable.wp_1, R.drawable.wp_2, R.drawable.wp_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_background);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        GridView gridView = findViewById(R.id.grid_background);
        gridView.setAdapter(new ArrayAdapter<Integer>(this, R.layout.row_background, wallpapers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.row_background, parent, false));
                imageView.setImageResource(wallpapers[position]);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).edit()
                        .putInt(AllData.CHOOSE_APP_BACKGROUND, wallpapers[position])
                        .putBoolean(AllData.CHOOSE_CUSTOM_BACKGROUND, false).apply();
                Toast.makeText(getApplicationContext(), R.string.background_set, Toast.LENGTH_SHORT).show();
            }
        });

        Button btnGallery = findViewById(R.id.btn_gallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File folder = new File(getFilesDir() + File.separator + "." + AllData.TEMP_FOLDER_NAME);
        folder.mkdirs();
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(new File(folder, AllData.TEMP_BG_FILE_NAME));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(AllData.CHOOSE_CUSTOM_BACKGROUND, true).apply();
            Toast.makeText(getApplicationContext(), R.string.background_set, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), R.string.background_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
