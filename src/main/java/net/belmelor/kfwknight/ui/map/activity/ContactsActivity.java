/*
 * Lists the device's phone contacts and returns the tapped contact's number to the caller under
 * the extra "phone" with RESULT_OK. onCreate loads the contacts before building the list. Each
 * phone row from the contacts provider is kept only if its number is non-empty and, once
 * whitespace is removed, matches the mobile pattern in isValidPhone. The contacts list is filled
 * once and handed to ContactAdapter.
 */
package net.belmelor.kfwknight.ui.map.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.ui.address.ContactInfo;
import net.belmelor.kfwknight.ui.adapter.ContactAdapter;

public class ContactsActivity extends BaseActivity {

  private ExecutorService loadExecutor = Executors.newFixedThreadPool(1, new ThreadFactory() {
    @Override
    public Thread newThread(@NonNull Runnable r) {
      return new Thread(r, "contact-thread");
    }
  });

  private static final int MSG_CONTACTS_READY = 0;
  private static final int MSG_EMPTY = 1;

  private TextView backView;
  private ListView contactList;
  private LinkedList<ContactInfo> contacts = new LinkedList<>();

  /**
   * Columns read from the phone table. loadContacts reads them by index, so the name must stay at
   * 0 and the number at 1.
   */
  private static final String[] PHONE_PROJECTION = new String[]{
          ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
          ContactsContract.CommonDataKinds.Phone.NUMBER,
          ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
          ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
  };

  private static final int DEFAULT_FLAG = 0;

  ContactAdapter adapter;

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(@NonNull Message msg) {
      if (msg.what == MSG_CONTACTS_READY){
        adapter = new ContactAdapter(contacts);
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContactInfo info = (ContactInfo) adapter.getItem(position);
            if(info != null){
              Intent data = new Intent();
              data.putExtra("phone", info.phoneNumber);
              setResult(RESULT_OK, data);
              finish();
            }
          }
        });
      }
    }
  };

  /**
   * Accepts exactly 11 digits that start with 13, 14, 15, 17 or 18. "13812345678" passes, while
   * "16612345678" and the 12-digit "138123456789" fail. Null or empty input returns false.
   */
  public static boolean isValidPhone(String phone) {
    if (TextUtils.isEmpty(phone)) return false;
    String regExp = "^(13|14|15|17|18)\\d{9}$";
    return phone.matches(regExp);
  }

  /**
   * Queries every phone row with no selection or sort order. A contact with several numbers
   * therefore gives one entry per valid number. A null cursor leaves contacts unchanged.
   */
  public void loadContacts() {
    ContentResolver resolver = getContentResolver();
    Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            PHONE_PROJECTION, null, null, null);
    if(phoneCursor != null){
      while (phoneCursor.moveToNext()) {
        String phoneNumber = phoneCursor.getString(1);
        String contactName = phoneCursor.getString(0);
        //筛除空号码
        if (TextUtils.isEmpty(phoneNumber))
          continue;
        //去除无效字符
        phoneNumber = phoneNumber.replaceAll("\\s+","");
        //筛除不合格联系人
        if(!isValidPhone(phoneNumber))
          continue;

        // Only numbers that passed the checks above reach this point, and they are stored in their
        // whitespace-free form, so "138 1234 5678" is saved as "13812345678".
        ContactInfo info = new ContactInfo(contactName, phoneNumber);
        info.toString();
        contacts.add(info);
      }
      phoneCursor.close();
    }
  }

  @Override
  public void onClick(View v) {
    // The back view closes the screen without setting a result, so the caller receives
    // RESULT_CANCELED.
    if(v.getId() == R.id.tv_back){
      finish();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs before the adapter is created, so the list is already complete when it is first shown.
    loadContacts();

    setContentView(R.layout.activity_contacts);

    backView = findViewById(R.id.tv_back);

    backView.setOnClickListener(this);
    contactList = findViewById(R.id.lvcontacts);
    adapter = new ContactAdapter(contacts);
    contactList.setAdapter(adapter);
    // A tap returns the stored number and closes the screen. The null check skips rows for which
    // the adapter gives no ContactInfo.
    contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactInfo info = (ContactInfo) adapter.getItem(position);
        if(info != null){
          Intent data = new Intent();
          data.putExtra("phone", info.phoneNumber);
          setResult(RESULT_OK, data);
          finish();
        }
      }
    });
  }
}
