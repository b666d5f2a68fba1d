/*
 * Shows a titleless dialog with one radio button per language, pre-checks the button matching the
 * stored locale setting, and on a new selection dismisses itself, stores the chosen locale through
 * I18n and, when opened from a Pr1Activity, asks that activity to reapply the language.
 */
package mo.gov.grandprix.macau.gpcamera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import mo.gov.grandprix.macau.gpcamera.utils.I18n;

public class ChangeLanguageDialog extends Dialog {
	private Context context;
	private static final String TAG = "ChangeLanguageDialog";

	public ChangeLanguageDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_language_dialog);
		init();
	}
	
	private void init(){
		String locale = I18n.getSettingLocale(context);
		Log.d("GPCameraDebug", "ChangeLanguageDialog: " + locale);
		Log.d("GPCameraDebug", (locale == I18n.en) + " ");
		RadioGroup group = (RadioGroup)this.findViewById(R.id.radioGroup);
		RadioButton radio1 = (RadioButton)findViewById(R.id.radio1);
		RadioButton radio2 = (RadioButton)findViewById(R.id.radio2);
		RadioButton radio3 = (RadioButton)findViewById(R.id.radio3);
		// Any stored value other than zh or en, pt included, checks the third button; the checks
		// happen before the listener is attached, so this initial state is never saved back.
		if(locale.equals(I18n.zh)){
			radio1.setChecked(true);
		}else if(locale.equals(I18n.en)){
			radio2.setChecked(true);
		}else{
			radio3.setChecked(true);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				ChangeLanguageDialog.this.dismiss();
				// An id matching no case leaves the stored setting unchanged, but the owning
				// activity is still notified below.
				switch(radioButtonId){
					case R.id.radio1:
						I18n.setSettingLocale(context, I18n.zh);
						break;
					case R.id.radio2:
						I18n.setSettingLocale(context, I18n.en);
						break;	
					case R.id.radio3:
						I18n.setSettingLocale(context, I18n.pt);
						break;
				}
				// Only a Pr1Activity owner is told to reload; with any other context the new
				// setting takes effect only on that screen's next language update.
				if(context instanceof Pr1Activity){
					((Pr1Activity)context).notifyUpdateLanguage();					
				}
			}
		});
	}
}
