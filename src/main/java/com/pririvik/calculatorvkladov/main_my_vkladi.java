/*
 * Lists the deposits saved as XML files in the MyVklad folder on external storage. From the list
 * the user can open, edit, clone, re-icon, calendar-link or delete a deposit. Each file read adds
 * one entry at the same index to the static parallel lists, and indexVk maps a row's display
 * position to that index after sortVklad orders it by the mode in MainActivity.SortSel.
 * UpdateListViewMyVklad reruns the whole chain (clear, read, sort, build rows, notify) and is also
 * called from SaveVklad and LoadFile, so sAdapter and data must first exist from
 * CreateListViewMyVklad. SaveVklad and LoadFile share OldFileName to tell an edit, which may
 * rename the file, from a new deposit.
 */
package com.pririvik.calculatorvkladov;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class main_my_vkladi extends Activity {

	ListView lvSimple;
	/**
	 * This list and the ones below it, except nameVklad2 and indexVk, are parallel: index n in
	 * each belongs to the n-th XML file read, so every add or remove has to touch all of them
	 * together.
	 */
	static ArrayList<String> nameVklad = new ArrayList<String>();						//массив с названиями вкладов
	static ArrayList<String> namePrc = new ArrayList<String>(); 	  					//массив с % вклада
	static ArrayList<String> nameValuta = new ArrayList<String>();	 					//массив с валютами
	static ArrayList<String> nameDate = new ArrayList<String>(); 					 	//массив с датой и диапазоном
	static ArrayList<Integer> picVklad = new ArrayList<Integer>(); 						//массив с картинками
	/**
	 * Scratch copy of nameVklad that sortVklad sorts by name, so the original order stays intact
	 * for index lookup.
	 */
	static ArrayList<String> nameVklad2 = new ArrayList<String>();
	/**
	 * Element p is the parallel-list index shown in row p; ReadXMLDataShow fills it as 0, 1, 2, …
	 * and the bubble sorts rely on starting from that order.
	 */
	static ArrayList<Integer> indexVk = new ArrayList<Integer>(); 			//массив с отсортированными номерами вкладов
	static ArrayList<Float> indexPrc = new ArrayList<Float>();			  			//массив с % вкладов
	static ArrayList<Calendar> dateOpenVk = new ArrayList<Calendar>();	  			//массив с датами открытия вкладов
	static ArrayList<Calendar> dateCloseVk = new ArrayList<Calendar>();  			//массив с датами закрытия вкладов
	
	static SimpleAdapter sAdapter;
    /**
     * Row maps handed to sAdapter; created once in CreateListViewMyVklad, then cleared and
     * refilled in place so the adapter keeps the same list object.
     */
    static ArrayList<Map<String, Object>> data;          
    static Map<String, Object> m;                                                   
    // ключи для адаптера
    final static String ATTRIBUTE_NAME_VKLAD = "VKLAD";
    final static String ATTRIBUTE_NAME_PRC = "PRC";
    final static String ATTRIBUTE_NAME_VALUTA = "VALUTA";
    final static String ATTRIBUTE_NAME_DATE = "DATE";
    final static String ATTRIBUTE_NAME_IMAGE = "IMAGE";
    
    /**
     * Empty means a new deposit; LoadFile and SaveVklad set it to the current name so the next
     * save can rename that file.
     */
    static String OldFileName = ""; 	                           				    //старое не измененное имя вклада
	static Resources res;
	static Context con;
	public static String workDir; 													//рабочий каталог приложения
	
	private static final int CM_SHOW_ID = 1;
	private static final int CM_DELETE_ID = 3;
	private static final int CM_EDIT_ID = 2;
	private static final int CM_EDIT_PIC_ID = 4;
	private static final int CM_CLONE_VK_ID = 5;
	private static final int CM_CALENDAR_VK_ID = 6;
	/**
	 * File name, with .xml, of the deposit whose icon is being picked; kept between
	 * startActivityForResult and onActivityResult.
	 */
	static String nameVkTmp = "";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_my_vkladi);
		res = getResources(); 
		con = this;
		File sdDir = Environment.getExternalStorageDirectory();						          //получаем путь к SD
		workDir = sdDir.getAbsolutePath()+"/MyVklad";									  //путь к рабочей папке программы
		ClearDataShow();
		// createDir returns true only when the folder already existed; a freshly created folder is
		// empty, so reading it is skipped.
		if (createDir(workDir)) {			  											  //если каталог уже существует
			ReadXMLDataShow();
		};			
		CreateListViewMyVklad();														  //Грузим список	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Rereads the folder each time the screen becomes visible, so changes made on other tabs
		// show up.
		UpdateListViewMyVklad();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked: any returned Intent writes its pic_name into
		// the file chosen from the context menu.
		if (data != null) {      
			XMLfile Data = new XMLfile(workDir+"/"+nameVkTmp);
			Data.setPic(data.getStringExtra("pic_name"));
			Data.SaveXML();
			nameVkTmp = "";
			UpdateListViewMyVklad();
		}
		
    };
        
	static void ReadXMLDataShow() {
		int count = 0;
		SimpleDateFormat sdf;
		
		// The date order follows the app's language setting, read through con, so con must already
		// be set by onCreate.
		if (preferences.getLanguage(con).equals("en")) {
			sdf = new SimpleDateFormat("MM.dd.yyyy", Locale.getDefault());
		}else {
			sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		}
		
		File sdPath = new File(workDir+"/.");
		String[] list = sdPath.list();
		// list is null when the folder could not be created or read; the list stays empty.
		if (list == null) return;
		for(int i=0;i<list.length;i++) {
				if (list[i].endsWith(".xml")) {
					XMLfile Data = new XMLfile (workDir+"/"+list[i]);
					try {
						float prc = Data.getPrcEffective();
						// A zero effective rate with rate type 0 falls back to the fixed rate, so
						// the list and the sort by rate use the fixed rate instead of 0.
						if (prc == 0 && Data.getTypeStavka() == 0) {
							prc = Data.getFixStavka();
						}
						// Every value is read before the first add, so a file that throws adds to
						// none of the parallel lists.
						Calendar dateS = Data.getDateS(), dateE = Data.getDateE();
						String name = Data.getNameVklad(), valuta = Data.getValutaStr(), prcShow = Data.getPrcShow();
						int pic = Data.getPic();
						indexPrc.add(prc);
						dateOpenVk.add(dateS);
						dateCloseVk.add(dateE);
						nameVklad.add(name);
						picVklad.add(pic);
						nameValuta.add(valuta);
						nameDate.add(sdf.format(dateS.getTime())+" - "+sdf.format(dateE.getTime()));
						namePrc.add(prcShow);
						// count is used rather than i because non-XML names and failed files are
						// skipped; this leaves indexVk as 0..n-1 in read order.
						indexVk.add(count);
						count++;
					} catch (Exception e) {
						// повреждённые файлы вкладов пропускаем
					}

				}
			}		
	}
    
	/**
	 * Builds one adapter row per entry in display order: row i takes every field from entry
	 * indexVk[i]. data must already exist.
	 */
	static void CreateStructureShow() {
		for (int i=0; i<nameVklad.size(); i++) {
            m = new HashMap<String, Object>();
            m.put(ATTRIBUTE_NAME_VKLAD, nameVklad.get(indexVk.get(i)));
            m.put(ATTRIBUTE_NAME_PRC, namePrc.get(indexVk.get(i)));
            m.put(ATTRIBUTE_NAME_VALUTA, nameValuta.get(indexVk.get(i)));
            m.put(ATTRIBUTE_NAME_DATE, nameDate.get(indexVk.get(i)));
            m.put(ATTRIBUTE_NAME_IMAGE, picVklad.get(indexVk.get(i)));
            data.add(m);
		}
	}
	
	static void ClearDataShow() {
			nameVklad.clear();
			picVklad.clear();
			nameValuta.clear();
			nameDate.clear();
			namePrc.clear();
			indexPrc.clear();
			indexVk.clear();
			dateOpenVk.clear();
			dateCloseVk.clear();
	}
	
	/**
	 * Order matters: sortVklad expects the fresh identity indexVk from ReadXMLDataShow, and the
	 * rows must be rebuilt after sorting. sAdapter comes from CreateListViewMyVklad.
	 */
	static void UpdateListViewMyVklad() {
		data.clear(); 
		ClearDataShow();
		ReadXMLDataShow();
		sortVklad();
		CreateStructureShow();
		sAdapter.notifyDataSetChanged();
	}

	/**
	 * Reorders only indexVk; the parallel lists stay in read order. A SortSel value outside 0 to 4
	 * leaves the read order.
	 */
	static void sortVklad() {
		
		IgnoreCaseComparator icc = new IgnoreCaseComparator();
		int i, k, j;

		nameVklad2.clear();
		nameVklad2.addAll(nameVklad);

		switch (MainActivity.SortSel) {
			case 0:
				indexVk.clear();
				// The == test compares references. It works because nameVklad2 holds the same
				// String objects as nameVklad, so each sorted name finds the index it was copied
				// from.
				Collections.sort(nameVklad2, icc);				
				for (i = 0; i < nameVklad2.size(); i++) {		// сравниваем отсорированный массив с исходным
					for (k = 0; k < nameVklad.size(); k++) {
						if (nameVklad2.get(i) == nameVklad.get(k)) {
							indexVk.add(k);
						}
					}
				}
			break;
			case 1:
				//пузырьковая сортировка по дате открытия
				Calendar[] i_calen = new Calendar[dateOpenVk.size()];
				i_calen = dateOpenVk.toArray(i_calen);
				Calendar tempCalen;
				int tempVk;

			    // Each pass moves the largest remaining key to position i; a pass with no swap
			    // means the rest is ordered, so the loop ends early.
			    for (i = nameVklad.size() - 1; i >= 1; i--) {
			        boolean sorted = true;
			        for (j = 0; j < i; j++) {
			        	if (i_calen[j].getTimeInMillis() > i_calen[j + 1].getTimeInMillis()) {
							tempCalen = i_calen[j];
							tempVk = indexVk.get(j);
							i_calen[j] = i_calen[j + 1];
			                i_calen[j + 1] = tempCalen;
			                indexVk.set(j, indexVk.get(j + 1));
			                indexVk.set((j + 1), tempVk);
			                sorted = false;
			            }
			        }
			        if (sorted) break;
			    }
			break;
			case 2:
				//пузырьковая сортировка по дате закрытия
				Calendar[] i_calen2 = new Calendar[dateCloseVk.size()];
				i_calen2 = dateCloseVk.toArray(i_calen2);
				Calendar tempCalen2;
				int tempVk2;

			    for (i = nameVklad.size() - 1; i >= 1; i--) {
			        boolean sorted = true;
			        for (j = 0; j < i; j++) {
			        	if (i_calen2[j].getTimeInMillis() > i_calen2[j + 1].getTimeInMillis()) {
							tempCalen2 = i_calen2[j];
							tempVk2 = indexVk.get(j);
							i_calen2[j] = i_calen2[j + 1];
			                i_calen2[j + 1] = tempCalen2;
			                indexVk.set(j, indexVk.get(j + 1));
			                indexVk.set((j + 1), tempVk2);
			                sorted = false;
			            }
			        }
			        if (sorted) break;
			    }
			break;
			case 3:
				//пузырьковая сортировка по сроку вклада
				long[] i_calenAll = new long[dateOpenVk.size()];
				for (k = 0; k < i_calenAll.length; k++) {
					i_calenAll[k] = dateCloseVk.get(k).getTimeInMillis()-
							dateOpenVk.get(k).getTimeInMillis();
				}

				long tempCalenLong;
				int tempVk3;

			    for (i = nameVklad.size() - 1; i >= 1; i--) {
			        boolean sorted = true;
			        for (j = 0; j < i; j++) {
			        	if (i_calenAll[j] > i_calenAll[j + 1]) {
			        		tempCalenLong = i_calenAll[j];
			        		tempVk3 = indexVk.get(j);
							i_calenAll[j] = i_calenAll[j + 1];
			                i_calenAll[j + 1] = tempCalenLong;
			                indexVk.set(j, indexVk.get(j + 1));
			                indexVk.set((j + 1), tempVk3);
			                sorted = false;
			            }
			        }
			        if (sorted) break;
			    }
			break;
			case 4:		
				//пузырьковая сортировка по процентной ставке
				Float[] i_prc = new Float[indexPrc.size()];
				i_prc = indexPrc.toArray(i_prc);
				Float tempPrc;
				int tempVk4;

			    for (i = nameVklad.size() - 1; i >= 1; i--) {
			        boolean sorted = true;
			        for (j = 0; j < i; j++) {
			        	// The Float objects are unboxed for >, so equal rates are never swapped
			        	// and keep their read order.
			        	if (i_prc[j] > i_prc[j + 1]) {
							tempPrc = i_prc[j];
							tempVk4 = indexVk.get(j);
							i_prc[j] = i_prc[j + 1];
			                i_prc[j + 1] = tempPrc;
			                indexVk.set(j, indexVk.get(j + 1));	
			                indexVk.set((j + 1), tempVk4);
			                sorted = false;
			            }
			        }
			        if (sorted) break;
			    }      
			break;
		}
	}

	/**
	 * Orders names alphabetically ignoring letter case, so "abc" sorts before "Abd".
	 */
	static class IgnoreCaseComparator implements Comparator<String> {

				@Override
				public int compare(String strA, String strB) {
					return strA.compareToIgnoreCase(strB);
				}
			}
	
	/**
	 * Called only from onCreate, after the folder was read, so sortVklad sees a fresh indexVk;
	 * from and to pair each adapter key with its view in item_list.
	 */
	private void CreateListViewMyVklad() {
		
		sortVklad();		//сортируем вклады
		data = new ArrayList<Map<String, Object>>();
		CreateStructureShow();
		
		String[] from = { ATTRIBUTE_NAME_VKLAD, ATTRIBUTE_NAME_PRC, ATTRIBUTE_NAME_VALUTA, ATTRIBUTE_NAME_DATE, ATTRIBUTE_NAME_IMAGE};
        int[] to = { R.id.tvNameVklad, R.id.tvPrc, R.id.tvValuta, R.id.tvDate, R.id.ivImg };
		
		sAdapter = new SimpleAdapter(this, data, R.layout.item_list, from, to);
		
		lvSimple = (ListView) findViewById(R.id.lvSimple);
        lvSimple.setAdapter(sAdapter);
        registerForContextMenu(lvSimple);
        
        lvSimple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				MainActivity.ClearDataVklad();
				main_v1.button1.setText(getString(R.string.button1_caption));
				LoadFile(nameVklad.get(indexVk.get(position)));
				MainActivity.tabHost.setCurrentTab(2);
			}
		});	 		
	}
	
	public void onButtonClick(View v) {
		
		MainActivity.ClearDataVklad(); //почистим поля для нового вклада
		main_v1.name_Vklad.setVisibility(View.VISIBLE);
		// Clearing OldFileName marks the next save as a new deposit, so SaveVklad renames no file.
		OldFileName = "";
		main_v1.button1.setText(getString(R.string.button1_caption));
		MainActivity.tabHost.setCurrentTab(1);
		main_v1.vkald_name_et.requestFocus();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.add(0, CM_SHOW_ID, 0, getString(R.string.report_vk));
	    menu.add(0, CM_EDIT_ID, 0, getString(R.string.param_vk));
	    menu.add(0, CM_EDIT_PIC_ID, 0, getString(R.string.change_icon_vk));
	    menu.add(0, CM_CLONE_VK_ID, 0, getString(R.string.duplicate_vk));
		menu.add(0, CM_CALENDAR_VK_ID, 0, getString(R.string.add_to_calendar));
	    menu.add(0, CM_DELETE_ID, 0, getString(R.string.del_vk));
		// The checkbox starts from the calendar flag stored in the deposit's file; it is disabled
		// when calendar_Google reports getSizeCalendar of 0.
		menu.findItem(CM_CALENDAR_VK_ID).setCheckable(true);
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		XMLfile Data = new XMLfile(workDir+"/"+nameVklad.get(indexVk.get(acmi.position))+".xml");
		menu.findItem(CM_CALENDAR_VK_ID).setChecked(Data.getCalenderGoogle());

		calendar_Google calG = new calendar_Google(getBaseContext());
		if (calG.getSizeCalendar == 0) {
			menu.findItem(CM_CALENDAR_VK_ID).setEnabled(false);
		}
	  }

	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
	    AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    boolean result = false;
	    // Converts the touched display row into the entry index used by every branch below.
	    int indexPos = indexVk.get(acmi.position);

	    if (item.getItemId() == CM_SHOW_ID) {
			MainActivity.ClearDataVklad();														 //чистим данные справа
	    	main_v1.button1.setText(getString(R.string.button1_caption));
			LoadFile(nameVklad.get(indexPos));
			MainActivity.tabHost.setCurrentTab(2);
	      result = true;
	    } else if (item.getItemId() == CM_EDIT_ID) {
			MainActivity.ClearDataVklad(); //чистим данные справа
	    	main_v1.button1.setText(getString(R.string.button1_caption));
			LoadFile(nameVklad.get(indexPos));
			MainActivity.tabHost.setCurrentTab(1);
	      result = true;
	    } else if (item.getItemId() == CM_DELETE_ID) {
	       // Both the .xml and .opt files of the deposit are deleted; the list entries removed
	       // here are then rebuilt from the folder by UpdateListViewMyVklad.
	       delete(workDir+"/"+nameVklad.get(indexPos)+".xml");
	       delete(workDir+"/"+nameVklad.get(indexPos)+".opt");
	       nameVklad.remove(indexPos);
	       picVklad.remove(indexPos);
	       nameValuta.remove(indexPos);
	       nameDate.remove(indexPos);
	       namePrc.remove(indexPos);
	       indexVk.remove(indexPos);
	       indexPrc.remove(indexPos);
	       dateOpenVk.remove(indexPos);
	       dateCloseVk.remove(indexPos);
	       data.remove(indexPos);
	       sAdapter.notifyDataSetChanged();

			MainActivity.ClearDataVklad(); //чистим данные справа
	       UpdateListViewMyVklad();
	       result = true;
	    } else if (item.getItemId() == CM_CLONE_VK_ID) {
			try {
				FileInputStream src = new FileInputStream(workDir+"/"+nameVklad.get(indexPos)+".xml");
				int i = 1;																													//переменная для приписки к названию вклада числа

				// Finds the first free number: if Deposit(1).xml already exists, i climbs to 2 and
				// the copy becomes Deposit(2).xml.
				while (fileExists(workDir+"/"+nameVklad.get(indexPos)+"("+i+")"+".xml")) {			//проверяем наличие файла и увеличиваем номер в скобках на единицу до тех пока у нас не получится новое имя
					i++;
				}

				FileOutputStream dest = new FileOutputStream(workDir+"/"+nameVklad.get(indexPos)+"("+i+")"+".xml");		//создаем копию файла
				FileChannel srcChannel = src.getChannel();
				FileChannel destChannel = dest.getChannel();
				// Copies all size bytes from position 0 of the source into the new file.
				srcChannel.transferTo(0, srcChannel.size(), destChannel);
				src.close();
				dest.close();
		    } catch (FileNotFoundException e) {
			e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		// The list is refreshed even when copying failed; the exception only goes to the stack
		// trace.
		MainActivity.ClearDataVklad(); //чистим данные справа
		UpdateListViewMyVklad();
	    result = true;	
	    } else if (item.getItemId() == CM_EDIT_PIC_ID) {
	    	Intent intent=new Intent(getBaseContext(), image_Vklad.class);  
			// The name keeps its .xml ending because onActivityResult appends nothing to it.
			nameVkTmp = nameVklad.get(indexPos)+".xml";	    		    	
	    	startActivityForResult(intent, 1);

	      result = true;
	    } else if (item.getItemId() == CM_CALENDAR_VK_ID) {
			// Checkable context-menu items are not toggled automatically, so the check state is
			// flipped here before it is saved.
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}

			XMLfile Data = new XMLfile (workDir+"/"+nameVklad.get(indexPos)+".xml");
			Data.setCalenderGoogle(item.isChecked());
			Data.SaveXML();

		  //если выключили чекбокс
			if (!item.isChecked()) {

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				//читаем выбранный календарь
				int CalendId = Integer.parseInt(prefs.getString("Calendar_Google", "0"));
					calendar_Google calG = new calendar_Google(getBaseContext());
					if (calG.DeleteEventCalendar(CalendId, nameVklad.get(indexPos))) { //удалим его в календаре
						Toast.makeText(getBaseContext(), getString(R.string.del_complete_calendarG), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getBaseContext(), getString(R.string.err_del_calendarG), Toast.LENGTH_LONG).show();
					}
			}

		  result = true;
		} else {
	      result = super.onContextItemSelected(item);
	    }
		
	    return result;
	  }

	/**
	 * Returns true only if the folder already existed; otherwise it calls mkdirs and returns false
	 * whether or not that worked.
	 */
	public static boolean createDir(String Folder) { 									 		//создаем папку, если она не создана
		File dir = new File(Folder); 													 		// создаем объект каталога

		if (!dir.exists()) { 															 		// если каталог не существует,пытаемся его создать
			dir.mkdirs();  																 		// буквы s на конце - это если надо создать и все промежуточные родительские каталоги, даже если несколько из них тоже не существуют
		}else {return true;}

		return false;
	}

	  public static boolean fileExists(String path) {												//проверяем наличие файла через File
		  File file = new File(path);
		  if(file.exists()) {
			  return true;
		  }else {
			  return false;
		  }
	  }
	  
	  /**
	   * The result of File.delete is ignored, so a missing file is passed over silently.
	   */
	  public static void delete(String path) {                                     					// удаление вклада
		    File file = new File(path);
		    file.delete();
	  }
	  
	  public static void SaveVklad(Vklad Vk) {          							                //метод сохранения параметров вклада
      		 	
			File sdFileOld = new File(workDir, OldFileName+".xml");  
			File sdFile = new File(workDir, Vk.NameVkald+".xml");
			// When an existing deposit is being edited, its old file is first renamed to the new
			// name, so the save below overwrites it instead of leaving the old file behind.
			if (OldFileName.length() > 0 && OldFileName != Vk.NameVkald) {
				sdFileOld.renameTo(sdFile);
			}

    		//сохраняем файл
    		XMLfile Data = new XMLfile(sdFile);
    		Data.setPrcEffective(Vk.EffectiveStavka);
    		Data.setSummaVklada(Vk.SummaVklada);
    		Data.setValuta(Vk.Valuta);
    		Data.setTypeStavka(Vk.TypeStavka);
	    	// Only the rate field for the current TypeStavka is written, and the custom payout
	    	// interval only for PeriodViplat 10; LoadFile reads them back under the same
	    	// conditions.
	    	if (Vk.TypeStavka == 0) {Data.setFixStavka(Vk.FixStavka);};
	    	if (Vk.TypeStavka == 1) {Data.setStavka1(Vk.st1);};
	    	if (Vk.TypeStavka == 2) {Data.setStavka2(Vk.st2);};
	    	Data.setPeriodViplat(Vk.PeriodViplat);
	    	if (Vk.PeriodViplat == 10) {Data.setZadanIntervaVipla(Vk.ZadanIntervaVipla);};
	    	Data.setNachPrc(Vk.NachPrc);
    		Data.setDateOpen(Vk.DateOpen);
    		Data.setDays(Vk.Days);	//сохраняем в днях
    		Data.setNalog(Vk.Nalog);
    		Data.setDopVz(Vk.dop_vz);
    		Data.setCalenderGoogle(Vk.CalenderGoogle);
	    	Data.SaveXML();
    		
    		// After the refresh, OldFileName holds the saved name, so a further save edits this
    		// same file.
    		UpdateListViewMyVklad();
    		OldFileName = Vk.NameVkald;
	  }
	
	/**
	 * Copies a deposit's file into a Vklad, hands it to main_v1.LoadVklad for display, and records
	 * FileName in OldFileName so a later SaveVklad treats it as an edit.
	 */
	public void LoadFile(String FileName) {                                               //метод загрузки параметров вклада
 		
    		//загружаем файл
    		XMLfile Data = new XMLfile(workDir+"/"+FileName+".xml");
    		Vklad Vk = new Vklad();
    		Vk.NameVkald = FileName;
        	Vk.CalenderGoogle = Data.getCalenderGoogle();
    		Vk.SummaVklada = Data.getSummaVklada();
    		Vk.Valuta = Data.getValuta();
    		Vk.TypeStavka = Data.getTypeStavka();
        	if (Vk.TypeStavka == 0) {Vk.FixStavka = Data.getFixStavka();};
        	if (Vk.TypeStavka == 1) {Vk.st1 = Data.getStavka1();};
        	if (Vk.TypeStavka == 2) {Vk.st2 = Data.getStavka2();};
        	Vk.PeriodViplat = Data.getPeriodViplat();
        	if (Vk.PeriodViplat == 10) {Vk.ZadanIntervaVipla = Data.getZadanIntervaVipla();};
        	Vk.NachPrc = Data.getNachPrc();
        	Vk.DateOpen = Data.getDateS(); //прочитали открытие вклада
    		Vk.Days = Data.getDays();
    		Vk.DateClose = Data.getDateE(); //закрытие вклада

			// Tax is loaded only when the tax option in MainActivity is on; otherwise 0 is used.
			if (MainActivity.NalogCheckbox) {												//присваиваем значения налогам
    			Vk.Nalog = Data.getNalog();               		
			} else {
				Vk.Nalog = 0;
			}
			Vk.dop_vz = Data.getDopVz();
			OldFileName = FileName;
			main_v1.name_Vklad.setVisibility(View.VISIBLE);

			main_v1 LD = new main_v1();
    		LD.LoadVklad(Vk);
    		//сохраним рассчитанную процентную ставку, если она отличается от записанной
        	if (Data.getPrcEffective() != Vk.EffectiveStavka) {
        		Data.setPrcEffective(Vk.EffectiveStavka);
        		Data.SaveXML();
        		UpdateListViewMyVklad();
        	};
        	

	  }

	@Override
	public void onBackPressed() {
		// Clears the deposit fields shared with the other tabs before leaving.
		MainActivity.ClearDataVklad();
		super.onBackPressed();
	}
}
