/*
 * Holds one hidden entry as shown in the privacy UI: a contact or a bare entry with no contact,
 * its display name, the suppress and remove-from-store flags, the row id in the privacy table, a
 * picture and a selection mark. Constructors fill it from a Contact, setters change it, and
 * setHideFromStore records whether the hidden state actually changed. It travels between
 * components as a Parcelable, so writeToParcel and readFromParcel must keep the same field order,
 * with the picture encoded as a length-prefixed JPEG. Contact-based helpers inspect raw contact
 * accounts, phone numbers and the profile id.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.contacts.ContactData;
import de.melteza.mobilesecurity.contacts.RawContact;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Contact data to displayed in the privacy UI
 */
public class HiddenEntryDisplayData implements Parcelable
{

  /**
   * Required by Parcelable; rebuilds entries through the private Parcel constructor, which reads
   * fields in the order writeToParcel wrote them.
   */
  public static final Parcelable.Creator<HiddenEntryDisplayData> CREATOR = new Parcelable.Creator<HiddenEntryDisplayData>()
                                                                         {
                                                                           @Override
                                                                           public HiddenEntryDisplayData createFromParcel (Parcel in)
                                                                           {
                                                                             return new HiddenEntryDisplayData (in);
                                                                           }

                                                                           @Override
                                                                           public HiddenEntryDisplayData[] newArray (int size)
                                                                           {
                                                                             return new HiddenEntryDisplayData[size];
                                                                           }
                                                                         };

  /**
   * Cached profile id of the contact; Integer.MIN_VALUE means not yet fetched, and isMMSContact
   * fills it on first use.
   */
  private int                            m_profileId                                    = Integer.MIN_VALUE;

  private Contact                        m_contact;

  /**
   * Display name of the entry
   */
  String                                 m_displayName;

  /**
   * ID of the corresponding contact
   */
  long                                   m_contactID;

  /**
   * if enabled, communcation is suppressed for the contact
   */
  boolean                                m_suppressCommunication;

  /**
   * if set to true, the contact should be removed from the store
   */
  boolean                                m_hideFromStore                                = false;

  /**
   * if the hidden state has changed, set to true
   */
  boolean                                m_hiddenStateChanged                           = false;

  /**
   * id of the hidden entry in private _hidden_data_ table
   */
  long                                   m_privacyID;

  /**
   * picture related to the entry
   */
  Drawable                               m_picture;

  /**
   * is marked as selected in the selection UI
   */
  boolean                                m_isChecked;

  private HiddenEntryDisplayData(Parcel in)
  {
    readFromParcel(in);
  }

  /**
   * Builds an entry with an explicit display name and a contact id of 0, so isContact reports
   * false until setContactID is called.
   */
  public HiddenEntryDisplayData(final Contact c, String displayName, final boolean suppressCommunication, final boolean hideFromStore,
      final long privacyID, final Drawable picture)
  {
    this.m_contact = c;
    this.m_displayName = displayName;
    this.m_contactID = 0;
    this.m_suppressCommunication = suppressCommunication;
    this.m_hideFromStore = hideFromStore;
    this.m_privacyID = privacyID;
    this.m_picture = picture;
  }

  /**
   * Takes the name from the contact. When that name is null or empty, it falls back to the data1
   * value of the first structured-name row found across the raw contacts, scanning in order and
   * stopping once a name is set.
   */
  public HiddenEntryDisplayData(final Contact c, final boolean suppressCommunication,
      final boolean hideFromStore, final long privacyID, final Drawable picture)
  {
    m_contact = c;
    m_displayName = c.getDisplayName();
    if (m_displayName == null || m_displayName.length() == 0)
    {
      m_displayName = "";
      for (RawContact rc : c.getRawContacts())
      {
        if (m_displayName.length() > 0)
          break;
        for (ContactData cd : rc.getContactData())
        {
          if (cd.isStructuredName())
          {
            m_displayName = cd.getData("data1");
            break;
          }
        }
      }
    }
    // The origin id decides isContact: values above 0, or exactly -1, count as linked to a
    // contact.
    this.m_contactID = c.getOriginID();


    this.m_suppressCommunication = suppressCommunication;
    this.m_hideFromStore = hideFromStore;
    this.m_privacyID = privacyID;
    this.m_picture = picture;
  }

  public boolean isChecked ()
  {
    return m_isChecked;
  }

  public void setChecked (boolean isChecked)
  {
    this.m_isChecked = isChecked;
  }

  public String getDisplayName ()
  {
    return m_displayName;
  }

  public void setDisplayName (String displayName)
  {
    m_displayName = displayName;
  }


  /**
   * Tells whether entry is linked to a contact or whether the entry is not connected to a contact
   * 
   * @return true if entry is a contact otherwise false
   */
  public boolean isContact ()
  {
    // Example: ids 42 and -1 give true, while 0 (as set by the name-based constructor) and -5 give
    // false.
    return this.m_contactID > 0 || this.m_contactID == -1;
  }

  public long getContactID ()
  {
    return m_contactID;
  }

  public void setContactID (long contactID)
  {
    this.m_contactID = contactID;
  }

  public boolean isSuppressCommunication ()
  {
    return m_suppressCommunication;
  }

  public void setSuppressCommunication (boolean suppressCommunication)
  {
    this.m_suppressCommunication = suppressCommunication;
  }

  public boolean hiddenStateChanged ()
  {
    return m_hiddenStateChanged;
  }

  public boolean isHideFromStore ()
  {
    return m_hideFromStore;
  }

  /**
   * Flags a change only when the value really differs, so setting the same value twice leaves
   * hiddenStateChanged untouched; setHiddenStateChanged can clear the flag again.
   */
  public void setHideFromStore (boolean hideFromStore)
  {
    if (m_hideFromStore != hideFromStore)
    {
      m_hideFromStore = hideFromStore;
      m_hiddenStateChanged = true;
    }
  }

  public long getId ()
  {
    return m_privacyID;
  }

  public void setId (long id)
  {
    this.m_privacyID = id;
  }

  public Drawable getPicture ()
  {
    return m_picture;
  }

  public void setPicture (Drawable m_picture)
  {
    this.m_picture = m_picture;
  }

  private void readFromParcel (Parcel in)
  {
    m_displayName = in.readString();
    m_contactID = in.readLong();
    // Booleans travel as ints, with 1 meaning true; the read order here must mirror writeToParcel
    // exactly.
    m_suppressCommunication = in.readInt() == 1;
    m_hideFromStore = in.readInt() == 1;
    m_hiddenStateChanged = in.readInt() == 1;
    m_privacyID = in.readLong();
    m_contact = (Contact) in.readSerializable();
    // A length of 0 marks a missing picture; otherwise the length sizes the buffer that
    // readByteArray fills with the JPEG bytes.
    int pictureLength = in.readInt();
    if (pictureLength == 0)
    {
      m_picture = null;
    }
    else
    {
      byte[] data = new byte[pictureLength];
      in.readByteArray(data);
      ByteArrayInputStream stream = new ByteArrayInputStream(data);
      m_picture = Drawable.createFromStream(stream, m_displayName);
    }
    m_isChecked = in.readInt() == 1 ? true : false;
  }

  @Override
  public int describeContents ()
  {
    return 0;
  }

  @Override
  public void writeToParcel (Parcel dest, int flags)
  {
    dest.writeString(m_displayName);
    dest.writeLong(m_contactID);
    dest.writeInt(m_suppressCommunication ? 1 : 0);
    dest.writeInt(m_hideFromStore ? 1 : 0);
    dest.writeInt(m_hiddenStateChanged ? 1 : 0);
    dest.writeLong(m_privacyID);
    dest.writeSerializable(m_contact);
    if (m_picture != null)
    {
      android.graphics.Bitmap bitmap;
      // Bitmap drawables are used directly; any other drawable is rendered at its intrinsic size
      // into a new ARGB bitmap so it can be compressed.
      if (m_picture instanceof BitmapDrawable)
      {
        bitmap = ((BitmapDrawable) m_picture).getBitmap();
      }
      else
      {
        bitmap = Bitmap.createBitmap(m_picture.getIntrinsicWidth(), m_picture.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        m_picture.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        m_picture.draw(canvas);
      }
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // Encoded as JPEG at quality 100 and written length first, so the reader knows whether a
      // picture exists and how large its buffer must be.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
      byte[] bitmapdata = stream.toByteArray();
      dest.writeInt(bitmapdata.length);
      dest.writeByteArray(bitmapdata);
    }
    else
    {
      dest.writeInt(0);
    }
    dest.writeInt(m_isChecked ? 1 : 0);
  }

  public Contact getContact ()
  {
    return m_contact;
  }

  @Override
  public boolean equals (Object o)
  {
    if (o instanceof HiddenEntryDisplayData)
    {
      HiddenEntryDisplayData other = (HiddenEntryDisplayData) o;
      // Two entries are equal when they share the privacy table id and are either both linked or
      // both not linked to a contact; any other object is compared by identity.
      return other.m_privacyID == this.m_privacyID && other.isContact() == this.isContact();
    }
    return super.equals(o);
  }

  /**
   * read the picture from the contact, if set
   * 
   * @return true if picture was read otherwise false
   */
  public boolean readPicture ()
  {
    boolean loaded = false;
    final Contact c = getContact();
    // Needs a non-null contact. An invalid contact or missing photo bytes leave the current
    // picture unchanged and return false; a decoding exception clears the picture.
    if (c.isValidContact())
    {
      byte[] photo = c.getPhoto();
      if (photo != null)
      {
        try
        {
          ByteArrayInputStream inStream = new ByteArrayInputStream(photo);
          setPicture(Drawable.createFromStream(inStream, c.getDisplayName()));
          loaded = true;
        }
        catch (Exception e)
        {
          setPicture(null);
        }
      }
    }
    return loaded;
  }

  public void setHiddenStateChanged (boolean b)
  {
    this.m_hiddenStateChanged = b;
  }

  /**
   * 
   * @param type
   * @param name
   * @return true if the contact belongs only to the given account otherwise false
   */
  public boolean isPurePhoneContact (String type, String name)
  {
    final Contact c = getContact();
    // True only if every raw contact matches both the account type and the account name; a contact
    // with no raw contacts also yields true.
    for (RawContact rc : c.getRawContacts())
    {
      if (!rc.getAccountType().equals(type) || !rc.getAccountName().equals(name))
        return false;
    }
    return true;
  }

  public boolean hasSimContact ()
  {
    final Contact c = getContact();
    for (RawContact rc : c.getRawContacts())
    {
      // Compares the account type ignoring case; the first raw contact that matches ends the loop.
      if (rc.getAccountType().equalsIgnoreCase("vnd.sec.contact.sim"))
        return true;
    }
    return false;
  }

  public void setContactType (String type, String name)
  {
    final Contact c = getContact();
    // Overwrites the account type and name on every raw contact, changing the Contact object held
    // by this entry in place.
    for (RawContact rc : c.getRawContacts())
    {
      rc.setAccountType(type);
      rc.setAccountName(name);
    }
  }

  public void copyFrom(HiddenEntryDisplayData d)
  {
    // Copies every field except the cached profile id, and assigns the source's contact and
    // picture references instead of duplicating them.
    this.m_contact = d.m_contact;
    this.m_contactID = d.m_contactID;
    this.m_displayName = d.m_displayName;
    this.m_hiddenStateChanged = d.m_hiddenStateChanged;
    this.m_hideFromStore = d.m_hideFromStore;
    this.m_picture = d.m_picture;
    this.m_privacyID = d.m_privacyID;
    this.m_suppressCommunication = d.m_suppressCommunication;
    this.m_isChecked = d.m_isChecked;
  }

  public List<String> getPhoneNumber (Context ctx)
  {

    // Contacts return their own phone numbers; other entries return a fixed-size one-item list
    // holding the display name.
    return ( isContact() ) ?
            getContact().getPhoneNumbers(ctx) : Arrays.asList( new String[] { getDisplayName()} );
  }

  public boolean isMMSContact ()
  {
    boolean isMms = false;
    if (isContact())
    {
      // Fetches the profile id once and caches it; entries not linked to a contact never fetch it
      // and report false. A profile id above 0 marks an MMS contact.
      if (m_profileId == Integer.MIN_VALUE)
        m_profileId = getContact().getProfileId();
      if (m_profileId > 0)
        isMms = true;
    }
    return isMms;
  }

}
