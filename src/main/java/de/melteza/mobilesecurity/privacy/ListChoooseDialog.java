/*
 * Shows a list of strings in an AlertDialog and reports the tapped item. The click handler passes
 * the item to setResult, which stores it and calls the result listener if one is set. The options
 * come from the list constructor and are saved into the instance state. A dialog recreated with
 * the no-argument constructor restores them in onCreateDialog.
 */
package de.melteza.mobilesecurity.privacy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.List;

public class ListChoooseDialog extends DialogFragment
{
  public static interface ResultListener
  {
    public void onItemSelected (CharSequence item);
  }

  ResultListener m_listener;

  public ResultListener getResultListener ()
  {
    return m_listener;
  }

  public void setResultListener (ResultListener listener)
  {
    this.m_listener = listener;
  }

  private String   m_options[];

  private String m_result;

  public String getResult ()
  {
    return m_result;
  }

  public void setResult (String result)
  {
    this.m_result = result;
    if (getResultListener() != null)
      getResultListener().onItemSelected(result);
  }

  public ListChoooseDialog ()
  {
  }

  public ListChoooseDialog (List<String> args)
  {
    m_options = args.toArray(new String[0]);
  }
  


  @Override
  public void onSaveInstanceState (Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putStringArray("options", m_options);
  }

  @Override
  public Dialog onCreateDialog (Bundle savedInstanceState)
  {
    // Restores options only when none were passed in. The listener is not saved, so after
    // recreation it stays null until it is set again.
    if (m_options == null && savedInstanceState != null)
      m_options = savedInstanceState.getStringArray("options");
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setItems(m_options, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick (DialogInterface dialog, int which)
      {
        setResult(m_options[which]);
      }
    });
    return builder.create();
  }
}
