/*
 * Shows one contact's details: name, photo, each distinct phone number and email, and actions to
 * call, text, open a chat in another messaging app, email, share as a vCard, star or unstar, and
 * block or unblock. onCreate reads three intent extras, wires the buttons, then fills the screen
 * through getPhoneNumbers and getEmail. Those two methods set the default number and email that
 * the buttons read later. The favourite and block states live only in the text of their labels,
 * which each click handler reads to decide which way to toggle. When Preferences.getPayload
 * returns null, a built-in app card is filled from AllData and a native ad is requested to replace
 * it.
 */
package com.valbedor.callscreenos10;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valbedor.callscreenos10.gs.Ad;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.ApiClientAds;
import com.valbedor.callscreenos10.util.ApiInterface;
import com.valbedor.callscreenos10.util.Preferences;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Expects string extras "lookupkey", "name" and "contactid"; a non-empty contact id is parsed as a
 * long for the photo, so it has to be a decimal row id such as "42".
 */
public class ContactDetailsActivity extends AppCompatActivity {

    private TextView txt_option_block_caller, txt_option_add_favourites;
    private LinearLayout lout_contact_details_number;
    private RelativeLayout btn_contact_details_email;
    /**
     * mDefautCall holds the first phone number found by getPhoneNumbers and mDefaultEmail the
     * first email found by getEmail; each stays null when the contact has no such row.
     */
    private String mDefautCall,lookupkey,name,contactid,mDefaultEmail;
    private ImageView ic_contact_details_email;
    /**
     * Card for the built-in app promotion; it stays visible only until a native ad arrives, and is
     * hidden at once when a payload is stored.
     */
    private CardView OurNativeAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide animation replaces the default exit transition; the
        // toolbar up button in onOptionsItemSelected uses the same pair.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.parseColor("#0095FF"));
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Contacts");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Tints the back arrow the same blue as the title; the filter is applied only when the
            // drawable resolved, and a null arrow is still passed to setHomeAsUpIndicator.
            Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_arrow_back_black_24dp);
            if (upArrow != null) {
                upArrow.setColorFilter(Color.parseColor("#0095FF"), PorterDuff.Mode.SRC_ATOP);
            }
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        // Read before any view is wired, because the favourite label, the share handler, the photo
        // and both provider queries all depend on these values.
        lookupkey = getIntent().getStringExtra("lookupkey");
        name = getIntent().getStringExtra("name");
        contactid = getIntent().getStringExtra("contactid");

// Views
        TextView txt_contact_details_contact_name = (TextView) findViewById(R.id.txt_contact_details_contact_name);
        ImageView img_contact_details_contact = (ImageView) findViewById(R.id.img_contact_details_contact);
        lout_contact_details_number = (LinearLayout) findViewById(R.id.lout_contact_details_number);

        RelativeLayout btn_contact_details_message = (RelativeLayout) findViewById(R.id.btn_contact_details_message);
        RelativeLayout btn_contact_details_call = (RelativeLayout) findViewById(R.id.btn_contact_details_call);
        RelativeLayout btn_contact_details_whatsapp = (RelativeLayout) findViewById(R.id.btn_contact_details_whatsapp);
        btn_contact_details_email = (RelativeLayout) findViewById(R.id.btn_contact_details_email);

        RelativeLayout btn_option_send_message = (RelativeLayout) findViewById(R.id.btn_option_send_message);
        RelativeLayout btn_option_share_contact = (RelativeLayout) findViewById(R.id.btn_option_share_contact);
        RelativeLayout btn_option_add_favourites = (RelativeLayout) findViewById(R.id.btn_option_add_favourites);
        RelativeLayout btn_option_block_caller = (RelativeLayout) findViewById(R.id.btn_option_block_caller);
        txt_option_block_caller = (TextView) findViewById(R.id.txt_option_block_caller);
        txt_option_add_favourites = (TextView) findViewById(R.id.txt_option_add_favourites);
        ic_contact_details_email = (ImageView) findViewById(R.id.ic_contact_details_email);

        // Initialises the mobile ads SDK with the app id from resources before the native ad
        // request below.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id_admob));
        OurNativeAd = (CardView) findViewById(R.id.OurNativeAd);

        // The promotion card and the ad request run only when the stored payload is null; any
        // other value hides the card and requests no ad.
        if (Preferences.getPayload(getApplicationContext()) == null) {

            ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
            TextView txt_title = (TextView) findViewById(R.id.txt_title);
            TextView txt_disc = (TextView) findViewById(R.id.txt_disc);
            TextView txtRate = (TextView) findViewById(R.id.txtRate);
            TextView adsByAppodesk = (TextView) findViewById(R.id.adsByAppodesk);
            TextView downloadCount = (TextView) findViewById(R.id.downloadCount);
            RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            Button btnInstall = (Button) findViewById(R.id.btnInstall);

            // The icon URL is the base string from Preferences.getADRes followed by
            // AllData.NativeAdIconLink; the default icon shows while loading and again if the load
            // fails.
            Glide.with(getApplicationContext()).load(Preferences.getADRes(getApplicationContext()) + AllData.NativeAdIconLink).apply(new RequestOptions().placeholder(R.drawable.default_icon).error(R.drawable.default_icon)).into(img_logo);
            txt_title.setText(AllData.NativeAdTitle);
            txt_disc.setText(AllData.NativeAdDisc);
            // NativeAdStar is both shown and parsed as a float for the bar, so it must be a
            // decimal string; for example "4.5" shows "(4.5)" and fills four and a half stars.
            txtRate.setText("(" + AllData.NativeAdStar + ")");
            downloadCount.setText(AllData.NativeAdDownload);
            ratingBar.setRating(Float.parseFloat(AllData.NativeAdStar));

            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-cancelable dialog that blocks the screen until the count request returns
                    // or fails.
                    final ProgressDialog progressDialog = new ProgressDialog(ContactDetailsActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // The ad id is round-tripped through Integer.parseInt, which drops leading
                    // zeros, so "007" is sent as "7"; a non-numeric id throws before any request
                    // is made.
                    ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class).setCount(Preferences.getTocken(getApplicationContext()), String.valueOf(Integer.parseInt(AllData.NativeAdID))).enqueue(new Callback<Ad>() {
                        @Override
                        public void onResponse(Call<Ad> call, Response<Ad> response) {

                            // The store opens only after the server replies, and Retrofit calls
                            // onResponse for any HTTP status, not just success.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AllData.NativeAdLink)));
                            } catch (ActivityNotFoundException ignored) {
                                // If no app handles the market scheme, the same package id is
                                // opened as a web page instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + AllData.NativeAdLink)));
                            }

                            // Dismissed only if still showing, since the activity may already have
                            // dropped it.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<Ad> call, Throwable t) {
                            // A network failure only closes the dialog; the store is not opened.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            });

            // The movement method lets links inside the HTML text respond to taps.
            adsByAppodesk.setMovementMethod(LinkMovementMethod.getInstance());
            adsByAppodesk.setText(Html.fromHtml(getResources().getString(R.string.link)));
            adsByAppodesk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener also opens this fixed page, in addition to any link in
                    // the text.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ads.example/privacy-policy.html"));
                    startActivity(myIntent);
                }
            });

            AdLoader.Builder builder = new AdLoader.Builder(ContactDetailsActivity.this, getString(R.string.native_admob));
            // Only app-install ads are requested; when one loads it fills the frame and the
            // built-in card is hidden, so the two never show together.
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    FrameLayout frameLayout =
                            (FrameLayout) findViewById(R.id.nativeAd);
                    // Inflated without a parent; the frame is cleared first so repeated loads
                    // never stack ad views.
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.layout_native_express, null);
                    populateAppInstallAdView(nativeAppInstallAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    OurNativeAd.setVisibility(View.GONE);
                }
            });
            // Video assets in the ad start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());

        }else{
            OurNativeAd.setVisibility(View.GONE);
        }

        // Sets the starting label from the provider; the favourites click handler then treats this
        // text as the current state.
        if (isFavourites(lookupkey)) {
            txt_option_add_favourites.setText( "Remove from Favourites");
        }else{
            txt_option_add_favourites.setText( "Add to Favourites");
        }
        

        btn_contact_details_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the messaging app addressed to the default number. If the contact has no
                // phone rows, mDefautCall is still null here and there is no one to write to.
                if (mDefautCall == null) return;
                // The "sms" scheme with the raw number opens the default messaging app addressed
                // to that number.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mDefautCall, null));
                startActivity(smsIntent);
            }
        });
        btn_contact_details_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDefautCall == null) return;
                // Uri.encode escapes characters such as '#', which becomes %23 and would otherwise
                // start a URI fragment and cut the number short.
                Uri number = Uri.parse("tel:" + Uri.encode(mDefautCall));
                Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                // Without the CALL_PHONE permission the tap returns silently; no permission is
                // requested from here.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);
            }
        });

        btn_contact_details_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDefautCall == null) return;
                // All whitespace is removed before building the chat URI, so "+1 555 0100" becomes
                // "+15550100".
                String URL = mDefautCall.replaceAll("\\s", "");
                openWhatsApp(URL);

            }
        });
        btn_contact_details_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends to the first email found; when the contact has none, getEmail has already
                // disabled this button.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mDefaultEmail});
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });
        btn_option_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDefautCall == null) return;
                Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mDefautCall, null));
                startActivity(smsIntent);
            }
        });
        btn_option_share_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The vCard URI is built from the lookup key, so the receiving app reads the
                // contact's vCard from the provider; the contact name goes in the subject.
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
                        lookupkey);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/x-vcard");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_SUBJECT, name);

                startActivity(share);
            }
        });

        btn_option_add_favourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the only record of the state: a case-insensitive match on "Add
                // to Favourites" means the contact is currently unstarred.
                if (txt_option_add_favourites.getText().toString().equalsIgnoreCase("Add to Favourites")){
                    int starred = 1;
                    // STARRED is written on the aggregate contact row selected by its _ID, whereas
                    // isFavourites reads STARRED back through the phone rows for the lookup key.
                    String where = ContactsContract.Contacts._ID + "=" + contactid;
                    ContentValues values = new ContentValues(1);
                    values.put(ContactsContract.Contacts.STARRED, starred);
                    ContentResolver cr = getContentResolver();
                    cr.update(ContactsContract.Contacts.CONTENT_URI, values, where, null);
                    // The label flips right after the update, so the next tap takes the opposite
                    // branch.
                    txt_option_add_favourites.setText( "Remove from Favourites");
                }else {
                    int starred = 0;
                    String where = ContactsContract.Contacts._ID + "=" + contactid;
                    ContentValues values = new ContentValues(1);
                    values.put(ContactsContract.Contacts.STARRED, starred);
                    ContentResolver cr = getContentResolver();
                    cr.update(ContactsContract.Contacts.CONTENT_URI, values, where, null);
                    txt_option_add_favourites.setText( "Add to Favourites");
                }

            }
        });
        btn_option_block_caller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A label reading "Block this Caller" means the number is not in the list yet. The
                // label was set from the stored list in getPhoneNumbers. A contact without a number
                // has nothing to block.
                if (mDefautCall == null) return;
                if (txt_option_block_caller.getText().toString().equalsIgnoreCase("Block this Caller")){
                    // Appends a comma and the number to the stored string, so an empty list
                    // becomes ",5550100"; repeated blocking appends the number again.
                    String mal = getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).getString(AllData.BLOCK_STRING, "") + "," + mDefautCall;
                    SharedPreferences.Editor editor = getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).edit();
                    editor.putString(AllData.BLOCK_STRING, mal);
                    editor.apply();
                    txt_option_block_caller.setText( "Unblock this Caller");
                }else{
                    // Removes every entry that stands for this number, as the receiver matches
                    // them. For example, ",5550100,5550199" becomes ",5550199".
                    Preferences.unblock(getApplicationContext(), mDefautCall);
                    txt_option_block_caller.setText( "Block this Caller");
                }

            }
        });


        // The name comes straight from the intent extra rather than from the provider.
        txt_contact_details_contact_name.setText(name);
        // Falls back to the unknown-contact image when there is no photo, the id is empty or
        // reading fails.
        Bitmap photo = retrieveContactPhoto(contactid);
        if (photo != null) {
            img_contact_details_contact.setImageBitmap(photo);
        } else {
            img_contact_details_contact.setImageResource(R.drawable.ic_contact_unknown);
        }
        // Phone numbers load before emails, so number rows always come first in the shared list
        // layout and the block label is set before the user can tap it.
        getPhoneNumbers(lookupkey);
        getEmail(contactid);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes the activity with the same slide animation as the back button.
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    private LinearLayout buildAddressLayout(final String contactnumber, String usertype) {
        // The list layout is passed only so the row gets correct layout params; attachToRoot is
        // false because the caller adds the row itself.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.item_contact_details_number, lout_contact_details_number, false);
        TextView txt_contact_details_contact_number = (TextView) linearLayout.findViewById(R.id.txt_contact_details_contact_number);
        TextView txt_contact_details_contact_type = (TextView) linearLayout.findViewById(R.id.txt_contact_details_contact_type);
        String type = "";
        // Maps the provider's numeric phone type to a display label; a code not listed here leaves
        // the label empty.
        switch (Integer.valueOf(usertype)) {
            case Phone.TYPE_CUSTOM:
                type = "Custom";
                break;
            case Phone.TYPE_HOME:
                type = "Home";
                break;
            case Phone.TYPE_MOBILE:
                type = "Mobile";
                break;
            case Phone.TYPE_WORK:
                type = "Work";
                break;
            case Phone.TYPE_FAX_WORK:
                type = "Work Fax";
                break;
            case Phone.TYPE_FAX_HOME:
                type = "Home Fax";
                break;
            case Phone.TYPE_PAGER:
                type = "Pager";
                break;
            case Phone.TYPE_OTHER:
                type = "Other";
                break;
            case Phone.TYPE_CALLBACK:
                type = "Callback";
                break;
            case Phone.TYPE_CAR:
                type = "Car";
                break;
            case Phone.TYPE_COMPANY_MAIN:
                type = "Company Main";
                break;
            case Phone.TYPE_ISDN:
                type = "ISDN";
                break;
            case Phone.TYPE_MAIN:
                type = "Main";
                break;
            case Phone.TYPE_OTHER_FAX:
                type = "Other Fax";
                break;
            case Phone.TYPE_RADIO:
                type = "Radio";
                break;
            case Phone.TYPE_TELEX:
                type = "Telex";
                break;
            case Phone.TYPE_TTY_TDD:
                type = "TTY TDD";
                break;
            case Phone.TYPE_WORK_MOBILE:
                type = "Work Mobile";
                break;
            case Phone.TYPE_WORK_PAGER:
                type = "Work Pager";
                break;
            case Phone.TYPE_ASSISTANT:
                type = "Assistant";
                break;
            case Phone.TYPE_MMS:
                type = "MMS";
                break;
        }
        txt_contact_details_contact_number.setText(contactnumber);
        txt_contact_details_contact_type.setText(type);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row calls its own number rather than the default one, with the same
                // encoding and silent permission check as the call button.
                Uri number = Uri.parse("tel:" + Uri.encode(contactnumber));
                Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);
            }
        });

        return linearLayout;
    }
    private LinearLayout buildEmailLyout(final String Email, String usertype) {
        // Reuses the phone-number row layout, so email rows look the same and sit in the same
        // list.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.item_contact_details_number, lout_contact_details_number, false);
        TextView txt_contact_details_contact_number = (TextView) linearLayout.findViewById(R.id.txt_contact_details_contact_number);
        TextView txt_contact_details_contact_type = (TextView) linearLayout.findViewById(R.id.txt_contact_details_contact_type);
        String type = "";
        // Maps the provider's numeric email type; a type outside these five gives just "Email "
        // with a trailing space.
        switch (Integer.valueOf(usertype)) {
            case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                type = "Custom";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                type = "Home";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                type = "Other";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                type = "Work";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                type = "Mobile";
                break;

        }
        txt_contact_details_contact_number.setText(Email);
        txt_contact_details_contact_type.setText("Email " + type);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row emails its own address through a chooser, independent of mDefaultEmail.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Email});
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });

        return linearLayout;
    }

    private void getEmail(String contactid) {
        final ArrayList<String> duplicate_num = new ArrayList<>();
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Emails are matched by contact id, whereas phone numbers are matched by lookup key.
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{contactid}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                // The first row becomes the default address used by the email button.
                mDefaultEmail = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                do {
                    String Email = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    String usertype = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                    // Duplicates are dropped by exact string match, so differently cased copies of
                    // one address each get a row.
                    if (!duplicate_num.contains(Email)) {
                        duplicate_num.add(Email);
                        LinearLayout linearLayout = buildEmailLyout(Email, usertype);
                        lout_contact_details_number.addView(linearLayout, lparams);
                    }
                } while (c.moveToNext());
            } else {
                // With no email rows the icon switches to its disabled image and the button is
                // disabled; a null cursor leaves both unchanged.
                ic_contact_details_email.setImageResource(R.drawable.ic_calldetails_email_no);
                btn_contact_details_email.setEnabled(false);
            }
            c.close();
        }
    }

    private void getPhoneNumbers(String Lookup) {
        final ArrayList<String> duplicate_num = new ArrayList<>();
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Selects every phone row whose lookup key matches the one from the intent.
        Cursor c = getContentResolver().query(Phone.CONTENT_URI, null, Phone.LOOKUP_KEY + "=?", new String[]{Lookup}, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (c != null) {
            if (c.moveToFirst()) {
                // The first row's number becomes the default for the call, message, chat and block
                // actions.
                mDefautCall = c.getString(c.getColumnIndex(Phone.NUMBER));
                // A stored entry that stands for this number, as the receiver matches it, switches
                // the label to "Unblock this Caller".
                if (Preferences.isBlocked(getApplicationContext(), mDefautCall)) {
                    txt_option_block_caller.setText("Unblock this Caller");
                }
                do {
                    // Duplicates are skipped by exact string match, so "555 0100" and "5550100"
                    // both get a row.
                    if (!duplicate_num.contains(c.getString(c.getColumnIndex(Phone.NUMBER)))) {
                        duplicate_num.add(c.getString(c.getColumnIndex(Phone.NUMBER)));
                        LinearLayout linearLayout = buildAddressLayout(c.getString(c.getColumnIndex(Phone.NUMBER)), c.getString(c.getColumnIndex(Phone.TYPE)));
                        lout_contact_details_number.addView(linearLayout, lparams);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
    }
    private boolean isFavourites(String Lookup) {
        // True as soon as any phone row for the lookup key is starred; a contact without phone
        // rows always reads as not a favourite.
        Cursor c = getContentResolver().query(Phone.CONTENT_URI, null, Phone.LOOKUP_KEY + "=? AND " + Phone.STARRED +"=?", new String[]{Lookup,"1"}, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (c!=null) {
            if (c.moveToFirst()) {
                c.close();
                return true;
            }
            c.close();
        }
        return false;
    }
    private void openWhatsApp(String URL) {

        try {
            // An ACTION_SENDTO with the smsto scheme carries the number to the chat app.
            Uri uri = Uri.parse("smsto:"+URL);
            Intent waIntent = new Intent(Intent.ACTION_SENDTO, uri);
            // Restricting the intent to this package makes startActivity throw
            // ActivityNotFoundException when the app is absent, which the catch turns into a
            // toast.
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra("chat",true);
            startActivity(waIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.getApplicationContext(),"WhatsApp is not installed", Toast.LENGTH_SHORT).show();
        }

    }
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,NativeAppInstallAdView adView) {

        // The video controller decides below whether the media view or the static image shows the
        // main asset.
        VideoController vc = nativeAppInstallAd.getVideoController();
        // Each asset view is registered with the ad view before its content is set.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView)adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button)adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView)adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView)adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView)adView.findViewById(R.id.appinstall_image);

        // Video ads use the media view and hide the image; other ads hide the media view and show
        // the first image asset.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(
                    nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        // Called last, after every asset view is registered and filled, to bind the ad to this
        // view.
        adView.setNativeAd(nativeAppInstallAd);
    }
    private Bitmap retrieveContactPhoto(String contactid) {
        try{
            // An empty id skips the lookup and returns null.
            if (!contactid.equalsIgnoreCase("")) {
                Uri photo_uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(contactid));
                // Opens the contact's photo stream from the provider; a null stream means the
                // contact has no photo.
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), photo_uri);
                if (inputStream != null) {
                    // Decodes the whole stream into a bitmap, and the stream is closed before the
                    // bitmap is returned.
                    Bitmap photo = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    return photo;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the id is empty, no photo exists or reading throws an IOException.
        return null;
    }
}
