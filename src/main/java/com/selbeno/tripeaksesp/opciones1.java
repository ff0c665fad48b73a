/*
 * A settings screen that fills its radio groups and checkboxes from the "Tripeaksesp" preferences
 * in onCreate, and writes the on-screen choices back with commit in onPause. It also draws a
 * preview card (dibcarta) from the chosen resolution and the stored back, watermark and
 * table-colour settings. Tapping the preview starts colores1 with request code 900, and
 * onActivityResult rereads those values and redraws. A custom card size comes from a NumberPicker
 * dialog and is kept in Tcarta as a percentage string. The GDPR option is enabled by the
 * consent-update callback and opens the consent form through loadForm.
 */
package com.selbeno.tripeaksesp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class opciones1 extends Activity {
    /**
     * Table colour index read from preferences; 1 to 5 select a preset background colour in
     * dibcarta, and any other value keeps the default teal.
     */
    int ctapete;
    /**
     * Card back index; 1 to 6 select a coloured back drawable in dibcarta, and any other value
     * uses the default back.
     */
    int cdorso;
    boolean sonido;
    boolean mostmp;
    boolean mospto;
    boolean mosmov;
    int mosncartas;
    /**
     * Card size setting: "Auto", "Original", or a number string set by the size picker (10 to 100,
     * or "100" from its neutral button).
     */
    String Tcarta;
    String Rcarta;
    /**
     * Preview card height in pixels, set once in onCreate; anchoc is then derived from it in
     * dibcarta using the aspect ratio of the selected art.
     */
    int altoc;
    int anchoc;
    /**
     * Pixel size of the card art in use, set in dibcarta to either the low-definition or the
     * high-definition pair below.
     */
    double oalto,oancho;
    final double oaltold=110,oanchold=80;
    final double oaltohd=351,oanchohd=229;
    boolean nofiligrana;
    boolean numgrandes;
    /**
     * Set when colores1 is launched and cleared in onActivityResult, so repeated taps on the
     * preview start only one activity.
     */
    boolean pausado=false;
    AlertDialog alertDialog=null;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    boolean ordenar,sentidoreloj;
    /**
     * Returns the right edge of the visible display frame, which this class uses as the screen
     * width.
     */
    int Width(){
        Rect rect= new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.right;
    }
    int Height(){
        Rect rect= new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }
    /**
     * Scales each bitmap on its own to anchoc by altoc and draws bmp2 over bmp1; anchoc and altoc
     * must already be set, which dibcarta does before calling this.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2)
    {
        Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Matrix matrix1=new Matrix();
        matrix1.postScale((float)((1.0*anchoc)/bmp1.getWidth()), (float)((1.0*altoc)/bmp1.getHeight()));
        Matrix matrix2=new Matrix();
        matrix2.postScale((float)((1.0*anchoc)/bmp2.getWidth()), (float)((1.0*altoc)/bmp2.getHeight()));
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, matrix1, paint);
        canvas.drawBitmap(bmp2, matrix2, paint);
        return bmOverlay;
    }
    /**
     * Loads the consent form and shows it unless the status is NOT_REQUIRED; dismissal and load
     * failure are both ignored.
     */
    public void loadForm()
    {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        opciones1.this.consentForm = consentForm;
                        if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                            consentForm.show(
                                    opciones1.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                        }
                                    }
                            );
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override public void onConsentFormLoadFailure(FormError formError) {
                    }
                }
        );
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opciones);
        SharedPreferences prefs= getSharedPreferences("Tripeaksesp",Context.MODE_PRIVATE);
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // The GDPR option is disabled in the layout. It is enabled only after the
        // update succeeds and reports that consent is required; on failure it stays as it was.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                        findViewById(R.id.textGDPR).setEnabled(true);
				        ((TextView)findViewById(R.id.textGDPR)).setTextColor(Color.BLACK);
				       } 
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
        // Restores the card-size radio; for a custom size it also hides ET_TCarta and TextView03.
        Tcarta=prefs.getString("TCarta", "Auto");
        if (Tcarta.equals("Auto")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0);
        else if (Tcarta.equals("Original")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1);
        else {
            ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio2);
            findViewById(R.id.ET_TCarta).setVisibility(View.GONE);
            findViewById(R.id.TextView03).setVisibility(View.GONE);
        }
        Rcarta=prefs.getString("CartasHD", "Auto");
        if (Rcarta.equals("Auto")) ((RadioGroup)findViewById(R.id.radioGroup2)).check(R.id.radio20);
        else if (Rcarta.equals("HD")) ((RadioGroup)findViewById(R.id.radioGroup2)).check(R.id.radio21);
        else ((RadioGroup)findViewById(R.id.radioGroup2)).check(R.id.radio22);
        // Values 0 and 1 select radio30 and radio31; any other stored value selects radio32.
        mosncartas=prefs.getInt("mosncartas",1);
        if (mosncartas==0) ((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio30);
        else if(mosncartas==1) ((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio31);
        else ((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio32);
        mostmp=prefs.getBoolean("mostmp",true);
        ((CheckBox)findViewById(R.id.cB_MTiempo)).setChecked(mostmp);
        mospto=prefs.getBoolean("mospto",true);
        ((CheckBox)findViewById(R.id.cB_MPuntuacion)).setChecked(mospto);
        mosmov=prefs.getBoolean("mosmov",true);
        ((CheckBox)findViewById(R.id.cB_MMovimientos)).setChecked(mosmov);
        sonido=prefs.getBoolean("sonido",true);
        ((CheckBox)findViewById(R.id.cB_Sonido)).setChecked(sonido);
        ctapete=prefs.getInt("ctapete",0);
        cdorso=prefs.getInt("cdorso",0);
        nofiligrana=prefs.getBoolean("nofiligrana",false);
        numgrandes=prefs.getBoolean("numgrandes",true);
        ((CheckBox)findViewById(R.id.cB_Numgrandes)).setChecked(numgrandes);
        // Both helpers read the checked radio ids, so they run only after the groups have been
        // restored.
        persvis();
        persvis2();
        // Example: on a 1920 by 1080 frame, altoc = 240, the preview is 288 high and
        // (int)(240/110*80)=174 plus 120 = 294 wide, with 24 px padding.
        altoc=Math.max(Width(),Height())/8;
		findViewById(R.id.imagecarta).getLayoutParams().height=(int)(altoc*1.2);
		findViewById(R.id.imagecarta).getLayoutParams().width=(int)((int)(altoc/oaltold*oanchold)+(altoc*0.5));
		findViewById(R.id.imagecarta).setPadding((int)(altoc*0.1), (int)(altoc*0.1), (int)(altoc*0.1),  (int)(altoc*0.1));
        // Must come after altoc is set, since dibcarta derives anchoc and every bitmap size from
        // it.
        dibcarta();
        findViewById(R.id.imagecarta).setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        if (!pausado){
		            pausado=true;
	                Intent i = new Intent(opciones1.this, colores1.class);
		            startActivityForResult(i,900);
		        }   
		    }   
		});
        findViewById(R.id.radio0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                persvis();
            }
        });
        findViewById(R.id.radio1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                persvis();
            }
        });
        // Opens a 10 to 100 picker, starting at the current custom value or at 100 when Tcarta is
        // "Auto" or "Original".
        findViewById(R.id.radio2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RelativeLayout layoutprinc=new RelativeLayout(opciones1.this);
		        final NumberPicker picker =new NumberPicker(opciones1.this);
		        picker.setMaxValue(100);
		        picker.setMinValue(10);
		        picker.setWrapSelectorWheel(false);
		        if (Tcarta.equals("Auto") || Tcarta.equals("Original")) picker.setValue(100);
		        else picker.setValue(Integer.parseInt(Tcarta));
		        layoutprinc.setGravity(Gravity.CENTER);
		        layoutprinc.addView(picker);
		        AlertDialog.Builder builder = new AlertDialog.Builder(opciones1.this)
		            .setTitle(getString(R.string.pickertam))
		            .setView(layoutprinc)
		            .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener(){
        	        // Clearing focus makes the picker accept any typed value before getValue is
        	        // read.
        	        public void onClick(DialogInterface arg0,int arg1) {
        	            picker.clearFocus();
        	            Tcarta=Integer.toString(picker.getValue());
        	            persvis();
        	        }  
    	            })
    	            .setNeutralButton("100%",new DialogInterface.OnClickListener() {
        	        public void onClick(DialogInterface arg0, int arg1) {
        	            Tcarta="100";
        	            persvis();
        	        }  
    	            })
    	            .setNegativeButton(R.string.cancelar,new DialogInterface.OnClickListener() {
        	        // If no custom size was ever set, the radio is moved back to the stored choice
        	        // so radio2 is not left checked without a value; an earlier custom size keeps
        	        // radio2 checked.
        	        public void onClick(DialogInterface arg0, int arg1) {
        	            if (Tcarta.equals("Auto")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0);
                        if (Tcarta.equals("Original")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1);
        	            persvis();
        	        }  
    	            })
    	            .setOnCancelListener(new DialogInterface.OnCancelListener() {
        	  	    public void onCancel(DialogInterface arg0) {
    	                if (Tcarta.equals("Auto")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0);
                        if (Tcarta.equals("Original")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1);
    	                persvis();
		            }
		            });
 		        alertDialog = builder.create();
                alertDialog.show();
            }
        });
        // Each resolution radio redraws the preview at the new resolution and updates whether
        // large numbers can be chosen.
        findViewById(R.id.radio20).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
		        dibcarta();
                persvis2();
            }
        });
        findViewById(R.id.radio21).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
		        dibcarta();
                persvis2();
            }
        });
        findViewById(R.id.radio22).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
		        dibcarta();
                persvis2();
            }
        });
        findViewById(R.id.textGDPR).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
		       loadForm();
            }
        });
    }
    /**
     * Adds the current Tcarta percentage to the custom-size label only while radio2 is checked.
     */
    protected void persvis(){
        if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio2) ((TextView)findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado)+": "+Tcarta+" %");
        else ((TextView)findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado));
    }
    /**
     * Low definition forces the large-numbers box off and disables it; the other choices re-enable
     * it but leave it unchecked.
     */
    protected void persvis2(){
        if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio22) {
            findViewById(R.id.cB_Numgrandes).setEnabled(false);
            ((CheckBox)findViewById(R.id.cB_Numgrandes)).setChecked(false);
        }
        else findViewById(R.id.cB_Numgrandes).setEnabled(true);
    }
    @Override
    public void onPause(){
        super.onPause();
        // An open size dialog is dismissed here; its picker value is not applied.
        if(alertDialog!=null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        SharedPreferences.Editor editor;
        SharedPreferences prefs= getSharedPreferences("Tripeaksesp",Context.MODE_PRIVATE);
        editor =prefs.edit();
        
        // If radio2 is checked but Tcarta still holds "Auto" or "Original", the radio is moved
        // back to that value, so the stored string and the radio agree.
        if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio0) Tcarta="Auto";
	    else if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio1) Tcarta="Original";
	    else {
	        if (Tcarta.equals("Auto")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0);
            else if (Tcarta.equals("Original")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1);
	    }
	    editor.putString("TCarta",Tcarta);
	    mostmp=((CheckBox)findViewById(R.id.cB_MTiempo)).isChecked();
	    editor.putBoolean("mostmp",mostmp);
	    mospto=((CheckBox)findViewById(R.id.cB_MPuntuacion)).isChecked();
	    editor.putBoolean("mospto",mospto);
	    mosmov=((CheckBox)findViewById(R.id.cB_MMovimientos)).isChecked();
	    editor.putBoolean("mosmov",mosmov);
	    // If no radio is checked, mosncartas keeps the value loaded in onCreate.
	    if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio30) mosncartas=0;
	    else if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio31) mosncartas=1;
	    else if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio32) mosncartas=2;
	    editor.putInt("mosncartas",mosncartas);
	    sonido=((CheckBox)findViewById(R.id.cB_Sonido)).isChecked();
	    editor.putBoolean("sonido",sonido);
	    // Not on this screen; the value last read in onCreate or onActivityResult is written back
	    // unchanged.
	    editor.putBoolean("nofiligrana",nofiligrana);
	    if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio20) Rcarta="Auto";
	    else if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio21) Rcarta="HD";
        else if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio22) Rcarta="LD";
        editor.putString("CartasHD",Rcarta);
        numgrandes=((CheckBox)findViewById(R.id.cB_Numgrandes)).isChecked();
	    editor.putBoolean("numgrandes",numgrandes);
	    // commit writes synchronously, so the values are stored before onPause returns.
	    editor.commit();
    }
    /**
     * Reads the resolution radio into Rcarta, chooses the art size and back drawable, adds the
     * watermark layer unless nofiligrana is set, and shows the result on the table colour.
     */
    private void dibcarta(){
        if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio20) Rcarta="Auto";
	    else if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio21) Rcarta="HD";
        else if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio22) Rcarta="LD";
        int reso=0;
        // High definition applies when chosen, or on "Auto" when the visible frame's bottom edge
        // exceeds 480 px.
        if (Rcarta.equals("HD") || (Rcarta.equals("Auto") && (Height()>480))){
            oalto=oaltohd;
            oancho=oanchohd;
            reso=1;
        }
        else {
            oalto=oaltold;
            oancho=oanchold;
            reso=0;
        }
        // Keeps the art's aspect ratio: with altoc 240 and HD art, (240/351)*229 = 156.58,
        // truncated to 156.
        anchoc=(int)((altoc/oalto)*oancho);
        int frentdorso=0;
        // Low definition uses the f-prefixed backs; Auto and HD use the b-prefixed ones.
        if (Rcarta.equals("LD")){
            if (cdorso==1) frentdorso=R.drawable.frojo;
            else if (cdorso==2) frentdorso=R.drawable.fazul;
            else if (cdorso==3) frentdorso=R.drawable.fverde;
            else if (cdorso==4) frentdorso=R.drawable.fverde2;
            else if (cdorso==5) frentdorso=R.drawable.fvioleta;
            else if (cdorso==6) frentdorso=R.drawable.fpistacho;
            else frentdorso=R.drawable.forig;
        }
        else {
            if (cdorso==1) frentdorso=R.drawable.brojoesp;
            else if (cdorso==2) frentdorso=R.drawable.bazulesp;
            else if (cdorso==3) frentdorso=R.drawable.bverdeesp;
            else if (cdorso==4) frentdorso=R.drawable.bverde2esp;
            else if (cdorso==5) frentdorso=R.drawable.bvioletaesp;
            else if (cdorso==6) frentdorso=R.drawable.bpistachoesp;
            else frentdorso=R.drawable.borigesp;
        }
        Bitmap bmOverlay=null;
        if (!nofiligrana) {
            if (Rcarta.equals("LD")) bmOverlay=overlay(BitmapFactory.decodeResource(getResources(), frentdorso), BitmapFactory.decodeResource(getResources(),R.drawable.fdib));
            else {
                if (reso==0) bmOverlay=overlay(BitmapFactory.decodeResource(getResources(), frentdorso), BitmapFactory.decodeResource(getResources(),R.drawable.fdibauto));
                else {
	                // For HD the watermark drawable follows the card height: up to 100 px, under
	                // 150 px, or larger.
	                if (altoc<=100) bmOverlay=overlay(BitmapFactory.decodeResource(getResources(), frentdorso), BitmapFactory.decodeResource(getResources(),R.drawable.bdib100esp));
	                else if (altoc<150) bmOverlay=overlay(BitmapFactory.decodeResource(getResources(), frentdorso), BitmapFactory.decodeResource(getResources(),R.drawable.bdib150esp));
	                else bmOverlay=overlay(BitmapFactory.decodeResource(getResources(), frentdorso), BitmapFactory.decodeResource(getResources(),R.drawable.bdibesp));
                }
            }
        }
        else {
            // Without a watermark, the back is only scaled to anchoc by altoc, as overlay does for
            // its first bitmap.
            Bitmap bmp=BitmapFactory.decodeResource(getResources(), frentdorso);
            Matrix matrix1=new Matrix();
            matrix1.postScale(((float)((1.0*anchoc)/bmp.getWidth())), (float)((1.0*altoc)/bmp.getHeight()));
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp, matrix1, paint);
        }
        
        // Teal is the colour for ctapete 0 and for any value outside 1 to 5.
        int color=Color.rgb(0,128,128);
        if (ctapete==1) color=Color.rgb(190, 190, 190);
        else if (ctapete==2) color=Color.rgb(35, 67, 118);
        else if (ctapete==3) color=Color.rgb(55, 100, 67);
        else if (ctapete==4) color=Color.rgb(90, 28, 49);
        else if (ctapete==5) color=Color.rgb(92, 34, 33);
        ((ImageView)findViewById(R.id.imagecarta)).setImageBitmap(bmOverlay);
        findViewById(R.id.imagecarta).setBackgroundColor(color);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result so the preview can be tapped again even after other requests.
        pausado=false;
        if (requestCode==900){
            SharedPreferences prefs= getSharedPreferences("Tripeaksesp",Context.MODE_PRIVATE);
            ctapete=prefs.getInt("ctapete",0);
            cdorso=prefs.getInt("cdorso",0);
            nofiligrana=prefs.getBoolean("nofiligrana",false);
            dibcarta();
        }
    }
}
