/*
 * Drives an on-screen numeric keypad for entering a short PIN, keeping all state in static fields
 * so the button listeners, setDots and the text watcher reach the same two views. initNumpad must
 * run first: it binds the entry view and the display view, wires each digit button to appendNumber
 * and the C button to delete, and attaches a length-limiting watcher to both views. Every key
 * press vibrates briefly, changes the entry text, then calls setDots to redraw the display from
 * it, so the display is always derived from the entry view rather than edited by the keys.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.melteza.mobilesecurity.R;

public class NumpadHelper {

	/**
	 * Display view, filled only by setDots with either one asterisk per entered character or the
	 * entry text itself.
	 */
	private static TextView edittextPasswordDots;
	/**
	 * Entry view holding the digits actually typed; it stays null until initNumpad runs, so
	 * calling appendNumber or setDots earlier throws.
	 */
	private static TextView edittextPassword;
	/**
	 * Shared by every caller; when false, setDots mirrors the entry text instead of masking it,
	 * and appendNumber adds no digit.
	 */
	public static boolean showDots = true;

	/**
	 * Enforced by TextChangedWatcher, which cuts any single insertion longer than this back to its
	 * first five characters.
	 */
	public static final int MAX_PASSWORD_LENGTH = 5;

	public static void initNumpad(View whereToLeave)
	{
		edittextPassword = (TextView) whereToLeave.findViewById(R.id.textViewPassword);
		edittextPasswordDots = (TextView) whereToLeave.findViewById(R.id.textViewPasswordDots);


		Button buttonOne = (Button) whereToLeave.findViewById(R.id.button1);
		buttonOne.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendNumber("1");
			}
		});

		Button buttonTwo = (Button) whereToLeave.findViewById(R.id.button2);
		buttonTwo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendNumber("2");
			}
		});
		Button buttonThree = (Button) whereToLeave.findViewById(R.id.button3);
		buttonThree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendNumber("3");
			}
		});
		Button buttonFour = (Button) whereToLeave.findViewById(R.id.button4);
		buttonFour.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendNumber("4");
			}
		});
		Button buttonFive = (Button) whereToLeave.findViewById(R.id.button5);
		buttonFive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendNumber("5");
			}
		});
		Button buttonSix = (Button) whereToLeave.findViewById(R.id.button6);
		buttonSix.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendNumber("6");
			}
		});

		Button buttonSeven = (Button) whereToLeave.findViewById(R.id.button7);
		buttonSeven.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendNumber("7");
			}
		});
		Button buttonEight = (Button) whereToLeave.findViewById(R.id.button8);
		buttonEight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendNumber("8");
			}
		});
		Button buttonNine = (Button) whereToLeave.findViewById(R.id.button9);
		buttonNine.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendNumber("9");
			}
		});
		Button buttonZero = (Button) whereToLeave.findViewById(R.id.button0);
		buttonZero.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendNumber("0");
			}
		});

		Button buttonDelete = (Button) whereToLeave.findViewById(R.id.buttonC);
		buttonDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap on an empty entry only vibrates and redraws; the length check keeps
				// substring from being called with an end index of -1.
				vibrate(edittextPassword);
				if ((""+edittextPassword.getText()).length() > 0)
				{
					edittextPassword.setText((""+edittextPassword.getText()).substring(0, (""+edittextPassword.getText()).length() - 1));
				}
				setDots();
			}
		});
		buttonDelete.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				vibrate(edittextPassword);
				edittextPassword.setText("");
				setDots();
				// Returning false leaves the long press unconsumed, so the regular click also runs
				// afterwards; by then the entry is empty and the delete click changes nothing.
				return false;
			}
		});

		edittextPassword.setText("");
		edittextPassword.addTextChangedListener(new TextChangedWatcher());
		edittextPasswordDots.setText("");
		edittextPasswordDots.addTextChangedListener(new TextChangedWatcher());
		// Disabled so the entry view takes no input except through the keypad; a null
		// transformation method shows its characters unmasked.
		edittextPassword.setEnabled(false);
		edittextPassword.setTransformationMethod(null);
	}

	static void appendNumber(String inNumb)
	{
		vibrate(edittextPassword);
		if (showDots)
		{
			// setText replaces the whole text, so the watcher sees count equal to the new length:
			// typing a sixth digit onto "12345" gives count 6, which triggers the cut back to five
			// characters.
			edittextPassword.setText(edittextPassword.getText() + inNumb);
		}
		setDots();
	}

	/**
	 * Vibrates for 24 milliseconds through the system vibrator service; the view serves only as
	 * the source of a context.
	 */
	public static void vibrate(View whereToLeave) 
	{
		Vibrator v = (Vibrator) whereToLeave.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(24);
	}


	public static void setDots() {
		// Cleared first because the loop below appends to whatever the display already holds.
		edittextPasswordDots.setText("");

		if(NumpadHelper.showDots)
		{
			for(int i = 0; i < edittextPassword.getText().length(); i++)
				edittextPasswordDots.setText(edittextPasswordDots.getText() + "*");

			// So an entry of "123" displays "***", while an empty entry displays a single space
			// instead of an empty string.
			if(edittextPassword.getText().length() == 0)
				edittextPasswordDots.setText(" ");
		}
		else
			edittextPasswordDots.setText(edittextPassword.getText());
	}


	static class TextChangedWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, 
													int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// count is how many characters replaced the changed range, so only a change inserting
			// more than MAX_PASSWORD_LENGTH characters at once is trimmed; setting the trimmed
			// text fires the watcher again with count 5, which ends the cycle.
			if(count > MAX_PASSWORD_LENGTH)
			{
				if(edittextPassword != null)
					edittextPassword.setText(s.subSequence(0, MAX_PASSWORD_LENGTH));
				if(edittextPasswordDots != null)
					edittextPasswordDots.setText(s.subSequence(0, MAX_PASSWORD_LENGTH));
			}
		}
	};
}
