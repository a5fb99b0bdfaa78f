/*
 * Lets the user pick one of six sort keys for the farm list, in ascending or descending order,
 * with A–Z and Z–A for farm name, and runs the sort in a background task. onCreate loads any
 * current criteria from the intent, binds twelve buttons, grays them all and re-highlights the
 * button matching that criteria. Each click highlights its button, caches a new SortCriteria in
 * AdvisorCache, stores its order and key as int preferences, and starts SortTask. The task submits
 * an action through AdvisorCache off the UI thread and posts the sort to the cached all-farms tab.
 * On success it hands the criteria to the cached dashboard and closes this screen.
 */
package com.ralvetec.t4c.advisor.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.dashboard.AllFarmsTabActivity;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.enums.Order;
import com.ralvetec.t4c.advisor.enums.SortReference;
import com.ralvetec.t4c.advisor.models.SortCriteria;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.FeaturePoints;
import unnamed.PreferenceStore;
import unnamed.ResponseCodes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;
import unnamed.WeightUnitConverter;

public class SortActivity extends BaseActivity {
	
	/**
	 * One constant per sort button; highlightButton maps each constant to the single button it
	 * turns red and the order it records.
	 */
	enum BUTTONS {
		MilkCowASC,
		MilkingCowASC,
		FreeTimeASC,
		FarmNameAZ,
		LastVisitASC,
		KgConASC,
		MilkCowDESC,
		MilkingCowDESC,
		FreeTimeDESC,
		FarmNameZA,
		LastVisitDESC,
		KgConDESC
	}
	
	/**
	 * Holds the twelve sort buttons, the back button and the concentrate label; initViews fills
	 * the sort buttons and label, and setupToolbar fills the back button.
	 */
	static class SortButtons {
		Button backButton;
		Button milkCowAscButton, milkCowDescButton;
		Button milkingCowAscButton, milkingCowDescButton;
		Button kgConAscButton, kgConDescButton;
		Button freeTimeAscButton, freeTimeDescButton;
		Button lastVisitAscButton, lastVisitDescButton;
		Button farmNameAscButton, farmNameDescButton;
		/**
		 * Label over the kg concentrate buttons, whose text initViews runs through
		 * WeightUnitConverter.
		 */
		TextView kgConcentrateLabel;
		
		private SortButtons() {}
	}
	
	/**
	 * criteria comes from the intent and may stay null; there is one order field per sort key,
	 * starting at ASC, or AZ for farm name, and highlightButton overwrites them.
	 */
	static class SortState {
		SortCriteria criteria;
		
		OrderStatus milkCowOrder = OrderStatus.ASC;
		OrderStatus milkingCowOrder = OrderStatus.ASC;
		OrderStatus kgConOrder = OrderStatus.ASC;
		OrderStatus freeTimeOrder = OrderStatus.ASC;
		OrderStatus farmNameOrder = OrderStatus.AZ;
		OrderStatus lastVisitOrder = OrderStatus.ASC;
		
		private SortState() {}
	}
	
	/**
	 * highlightButton only ever writes ASC, DESC, AZ and ZA into SortState.
	 */
	enum OrderStatus {
		ASC,
		DESC,
		AZ,
		ZA,
		ONEtoNINE,
		NINEtoONE,
	}
	
	/**
	 * Must exist before initViews runs, because restoreSelection reads sortState.criteria;
	 * loadSortCriteria creates it.
	 */
	SortState sortState;
	SortButtons sortButtons;
	
	/**
	 * Always replaces sortState with a fresh one. criteria stays null when the intent has no
	 * extras or no SORT_CRITERIA entry, and restoreSelection then highlights nothing.
	 */
	private void loadSortCriteria() {
		sortState = new SortState();
		
		Bundle b = getIntent().getExtras();
		// Without extras, the default order fields stay and no criteria is restored.
		if (b != null) {
			sortState.criteria = (SortCriteria)b.getSerializable("SORT_CRITERIA");
		}
	}
	
	/**
	 * Turns exactly one of the twelve sort buttons red, grays the other eleven, and records the
	 * chosen order for that key. Every case sets all twelve colors, so a new button must be added
	 * to each case, or it keeps a stale color.
	 */
	private void highlightButton(BUTTONS button) {
		int grayColor = getResources().getColor(R.color.DarkGrayTab);
		
		switch (button) {
			// Example: MilkCowASC sets milkCowOrder to ASC, makes milkCowAscButton red, and grays
			// milkCowDescButton and the ten buttons of the other five keys.
			case MilkCowASC:
				sortState.milkCowOrder = OrderStatus.ASC;
				
				sortButtons.milkCowAscButton.setTextColor(Color.RED);
				sortButtons.milkCowDescButton.setTextColor(grayColor);
				
				sortButtons.milkingCowDescButton.setTextColor(grayColor);
				sortButtons.milkingCowAscButton.setTextColor(grayColor);
				
				sortButtons.freeTimeDescButton.setTextColor(grayColor);
				sortButtons.freeTimeAscButton.setTextColor(grayColor);
				
				sortButtons.lastVisitDescButton.setTextColor(grayColor);
				sortButtons.lastVisitAscButton.setTextColor(grayColor);
				
				sortButtons.kgConDescButton.setTextColor(grayColor);
				sortButtons.kgConAscButton.setTextColor(grayColor);
				
				sortButtons.farmNameDescButton.setTextColor(grayColor);
				sortButtons.farmNameAscButton.setTextColor(grayColor);
				break;
			
			case MilkingCowASC:
				sortState.milkingCowOrder = OrderStatus.ASC;
				
				sortButtons.milkingCowAscButton.setTextColor(Color.RED);
				sortButtons.milkingCowDescButton.setTextColor(grayColor);

				sortButtons.milkCowDescButton.setTextColor(grayColor);
				sortButtons.milkCowAscButton.setTextColor(grayColor);
				
				sortButtons.freeTimeDescButton.setTextColor(grayColor);
				sortButtons.freeTimeAscButton.setTextColor(grayColor);
				
				sortButtons.lastVisitDescButton.setTextColor(grayColor);
				sortButtons.lastVisitAscButton.setTextColor(grayColor);
				
				sortButtons.kgConDescButton.setTextColor(grayColor);
				sortButtons.kgConAscButton.setTextColor(grayColor);
				
				sortButtons.farmNameDescButton.setTextColor(grayColor);
				sortButtons.farmNameAscButton.setTextColor(grayColor);
				break;
				
			// The kg concentrate case orders its gray lines differently from the others but grays
			// the same eleven buttons.
			case KgConASC:
				sortState.kgConOrder = OrderStatus.ASC;
				
				sortButtons.kgConAscButton.setTextColor(Color.RED);
				sortButtons.kgConDescButton.setTextColor(grayColor);

				sortButtons.lastVisitDescButton.setTextColor(grayColor);
				sortButtons.lastVisitAscButton.setTextColor(grayColor);
				
				sortButtons.farmNameDescButton.setTextColor(grayColor);
				sortButtons.farmNameAscButton.setTextColor(grayColor);
				
				sortButtons.freeTimeDescButton.setTextColor(grayColor);
				sortButtons.freeTimeAscButton.setTextColor(grayColor);
				
				sortButtons.milkingCowDescButton.setTextColor(grayColor);
				sortButtons.milkingCowAscButton.setTextColor(grayColor);
				
				sortButtons.milkCowDescButton.setTextColor(grayColor);
				sortButtons.milkCowAscButton.setTextColor(grayColor);
				break;
				
			case FreeTimeASC:
				sortState.freeTimeOrder = OrderStatus.ASC;
				
				sortButtons.freeTimeAscButton.setTextColor(Color.RED);
				sortButtons.freeTimeDescButton.setTextColor(grayColor);
				
				sortButtons.milkingCowDescButton.setTextColor(grayColor);
				sortButtons.milkingCowAscButton.setTextColor(grayColor);
				
				sortButtons.milkCowDescButton.setTextColor(grayColor);
				sortButtons.milkCowAscButton.setTextColor(grayColor);
				
				sortButtons.lastVisitDescButton.setTextColor(grayColor);
				sortButtons.lastVisitAscButton.setTextColor(grayColor);
				
				sortButtons.kgConDescButton.setTextColor(grayColor);
				sortButtons.kgConAscButton.setTextColor(grayColor);
				
				sortButtons.farmNameDescButton.setTextColor(grayColor);
				sortButtons.farmNameAscButton.setTextColor(grayColor);
				break;
				
			case LastVisitASC:
				sortState.lastVisitOrder = OrderStatus.ASC;
				
				sortButtons.lastVisitAscButton.setTextColor(Color.RED);
				sortButtons.lastVisitDescButton.setTextColor(grayColor);
				
				sortButtons.farmNameDescButton.setTextColor(grayColor);
				sortButtons.farmNameAscButton.setTextColor(grayColor);
				
				sortButtons.freeTimeDescButton.setTextColor(grayColor);
				sortButtons.freeTimeAscButton.setTextColor(grayColor);
				
				sortButtons.milkingCowDescButton.setTextColor(grayColor);
				sortButtons.milkingCowAscButton.setTextColor(grayColor);
				
				sortButtons.milkCowDescButton.setTextColor(grayColor);
				sortButtons.milkCowAscButton.setTextColor(grayColor);
				
				sortButtons.kgConDescButton.setTextColor(grayColor);
				sortButtons.kgConAscButton.setTextColor(grayColor);
				break;
				
			// Farm name records AZ or ZA rather than ASC or DESC, matching the Order.A_Z and
			// Order.Z_A the farm-name listeners build.
			case FarmNameAZ:
				sortState.farmNameOrder = OrderStatus.AZ;
				
				sortButtons.farmNameAscButton.setTextColor(Color.RED);
				sortButtons.farmNameDescButton.setTextColor(grayColor);
				
				sortButtons.freeTimeDescButton.setTextColor(grayColor);
				sortButtons.freeTimeAscButton.setTextColor(grayColor);
				
				sortButtons.milkingCowDescButton.setTextColor(grayColor);
				sortButtons.milkingCowAscButton.setTextColor(grayColor);
				
				sortButtons.milkCowDescButton.setTextColor(grayColor);
				sortButtons.milkCowAscButton.setTextColor(grayColor);
				
				sortButtons.lastVisitDescButton.setTextColor(grayColor);
				sortButtons.lastVisitAscButton.setTextColor(grayColor);
				
				sortButtons.kgConDescButton.setTextColor(grayColor);
				sortButtons.kgConAscButton.setTextColor(grayColor);
				break;
			
			// The descending cases mirror the ascending ones, with the two buttons of the key
			// swapped in color.
			case MilkCowDESC:
				sortState.milkCowOrder = OrderStatus.DESC;
				
				sortButtons.milkCowDescButton.setTextColor(Color.RED);
				sortButtons.milkCowAscButton.setTextColor(grayColor);
				
				sortButtons.milkingCowDescButton.setTextColor(grayColor);
				sortButtons.milkingCowAscButton.setTextColor(grayColor);
				
				sortButtons.freeTimeDescButton.setTextColor(grayColor);
				sortButtons.freeTimeAscButton.setTextColor(grayColor);
				
				sortButtons.lastVisitDescButton.setTextColor(grayColor);
				sortButtons.lastVisitAscButton.setTextColor(grayColor);
				
				sortButtons.kgConDescButton.setTextColor(grayColor);
				sortButtons.kgConAscButton.setTextColor(grayColor);
				
				sortButtons.farmNameDescButton.setTextColor(grayColor);
				sortButtons.farmNameAscButton.setTextColor(grayColor);
				break;
				
			case MilkingCowDESC:
				sortState.milkingCowOrder = OrderStatus.DESC;
				
				sortButtons.milkingCowDescButton.setTextColor(Color.RED);
				sortButtons.milkingCowAscButton.setTextColor(grayColor);
				
				sortButtons.milkCowDescButton.setTextColor(grayColor);
				sortButtons.milkCowAscButton.setTextColor(grayColor);
				
				sortButtons.freeTimeDescButton.setTextColor(grayColor);
				sortButtons.freeTimeAscButton.setTextColor(grayColor);
				
				sortButtons.lastVisitDescButton.setTextColor(grayColor);
				sortButtons.lastVisitAscButton.setTextColor(grayColor);
				
				sortButtons.kgConDescButton.setTextColor(grayColor);
				sortButtons.kgConAscButton.setTextColor(grayColor);
				
				sortButtons.farmNameDescButton.setTextColor(grayColor);
				sortButtons.farmNameAscButton.setTextColor(grayColor);
				break;
				
			case KgConDESC:
				sortState.kgConOrder = OrderStatus.DESC;
				
				sortButtons.kgConDescButton.setTextColor(Color.RED);
				sortButtons.kgConAscButton.setTextColor(grayColor);

				sortButtons.lastVisitDescButton.setTextColor(grayColor);
				sortButtons.lastVisitAscButton.setTextColor(grayColor);
				
				sortButtons.farmNameDescButton.setTextColor(grayColor);
				sortButtons.farmNameAscButton.setTextColor(grayColor);
				
				sortButtons.freeTimeDescButton.setTextColor(grayColor);
				sortButtons.freeTimeAscButton.setTextColor(grayColor);
				
				sortButtons.milkingCowDescButton.setTextColor(grayColor);
				sortButtons.milkingCowAscButton.setTextColor(grayColor);
				
				sortButtons.milkCowDescButton.setTextColor(grayColor);
				sortButtons.milkCowAscButton.setTextColor(grayColor);
				break;
				
			case FreeTimeDESC:
				sortState.freeTimeOrder = OrderStatus.DESC;
				
				sortButtons.freeTimeDescButton.setTextColor(Color.RED);
				sortButtons.freeTimeAscButton.setTextColor(grayColor);
				
				sortButtons.milkingCowDescButton.setTextColor(grayColor);
				sortButtons.milkingCowAscButton.setTextColor(grayColor);
				
				sortButtons.milkCowDescButton.setTextColor(grayColor);
				sortButtons.milkCowAscButton.setTextColor(grayColor);
				
				sortButtons.lastVisitDescButton.setTextColor(grayColor);
				sortButtons.lastVisitAscButton.setTextColor(grayColor);
				
				sortButtons.kgConDescButton.setTextColor(grayColor);
				sortButtons.kgConAscButton.setTextColor(grayColor);
				
				sortButtons.farmNameDescButton.setTextColor(grayColor);
				sortButtons.farmNameAscButton.setTextColor(grayColor);
				break;
				
			case LastVisitDESC:
				sortState.lastVisitOrder = OrderStatus.DESC;
				
				sortButtons.lastVisitDescButton.setTextColor(Color.RED);
				sortButtons.lastVisitAscButton.setTextColor(grayColor);
				
				sortButtons.farmNameDescButton.setTextColor(grayColor);
				sortButtons.farmNameAscButton.setTextColor(grayColor);
				
				sortButtons.freeTimeDescButton.setTextColor(grayColor);
				sortButtons.freeTimeAscButton.setTextColor(grayColor);
				
				sortButtons.milkingCowDescButton.setTextColor(grayColor);
				sortButtons.milkingCowAscButton.setTextColor(grayColor);
				
				sortButtons.milkCowDescButton.setTextColor(grayColor);
				sortButtons.milkCowAscButton.setTextColor(grayColor);
				
				sortButtons.kgConDescButton.setTextColor(grayColor);
				sortButtons.kgConAscButton.setTextColor(grayColor);
				break;
				
			// FarmNameZA: farmNameDescButton turns red and farmNameOrder becomes ZA.
			case FarmNameZA:
				sortState.farmNameOrder = OrderStatus.ZA;
				
				sortButtons.farmNameDescButton.setTextColor(Color.RED);
				sortButtons.farmNameAscButton.setTextColor(grayColor);
				
				sortButtons.freeTimeDescButton.setTextColor(grayColor);
				sortButtons.freeTimeAscButton.setTextColor(grayColor);
				
				sortButtons.milkingCowDescButton.setTextColor(grayColor);
				sortButtons.milkingCowAscButton.setTextColor(grayColor);
				
				sortButtons.milkCowDescButton.setTextColor(grayColor);
				sortButtons.milkCowAscButton.setTextColor(grayColor);
				
				sortButtons.lastVisitDescButton.setTextColor(grayColor);
				sortButtons.lastVisitAscButton.setTextColor(grayColor);
				
				sortButtons.kgConDescButton.setTextColor(grayColor);
				sortButtons.kgConAscButton.setTextColor(grayColor);
				break;
		}
	}
	
	/**
	 * Saves the order and the key as int preferences, each under the key its own enum value
	 * supplies, then starts a new SortTask. The task reads the criteria from AdvisorCache, not
	 * from this parameter, so callers must cache it first, as every listener does.
	 */
	private void applySort(SortCriteria criteria) {
		PreferenceStore.setIntPreference(this, criteria.orderType.getKEY(), criteria.orderType.getValue(), true);
		PreferenceStore.setIntPreference(this, criteria.sortedData.getKEY(), criteria.sortedData.getValue(), true);

		SortTask task = new SortTask();
		// The empty Void array is what the Void[] cast in doInBackground expects.
		task.execute(new Void[0]);
	}
	
	/**
	 * Binds the views first when needed; the back button finishes this screen without setting a
	 * result or starting a sort.
	 */
	private void setupToolbar() {
		if (sortButtons == null) {
			initViews();
		}
		sortButtons.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);
		getNavigationBar().getTitle().setText(R.string.STRING_Sort);
		sortButtons.backButton.setEms(4);
		
		sortButtons.backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The steps run in order: bind the twelve buttons and the label, gray them all, attach
	 * listeners, then re-highlight the saved selection, which needs the buttons bound and
	 * sortState set.
	 */
	private void initViews() {
		sortButtons = new SortButtons();
		sortButtons.milkCowAscButton = (Button)findViewById(R.id.mMilkCowASCButton);
		sortButtons.milkCowDescButton = (Button)findViewById(R.id.mMilkCowDESCButton);
		sortButtons.milkingCowAscButton = (Button)findViewById(R.id.mMilkingCowASCButton);
		sortButtons.milkingCowDescButton = (Button)findViewById(R.id.mMilkingCowDESCButton);
		sortButtons.kgConAscButton = (Button)findViewById(R.id.mKgConASCButton);
		sortButtons.kgConDescButton = (Button)findViewById(R.id.mKgConDESCButton);
		sortButtons.freeTimeAscButton = (Button)findViewById(R.id.mFreeTimeASCButton);
		sortButtons.freeTimeDescButton = (Button)findViewById(R.id.mFreeTimeDESCButton);
		sortButtons.lastVisitAscButton = (Button)findViewById(R.id.mLastVisitASCButton);
		sortButtons.lastVisitDescButton = (Button)findViewById(R.id.mLastVisitDESCButton);
		sortButtons.farmNameAscButton = (Button)findViewById(R.id.mFarmNameASCButton);
		sortButtons.farmNameDescButton = (Button)findViewById(R.id.mFarmNameDESCButton);
		sortButtons.kgConcentrateLabel = (TextView) findViewById(R.id.kg_concantrate_label);
		String kgConcentrateText = WeightUnitConverter.convertWeightUnits(getString(R.string.STRING_Kg_Cctrate));
		sortButtons.kgConcentrateLabel.setText(kgConcentrateText);
		// Graying everything first means that, with no saved criteria, no button is left red.
		resetButtonColors();
		setupListeners();
		restoreSelection();
	}
	
	/**
	 * Every listener follows the same steps: highlight its button, build a SortCriteria with one
	 * Order and one SortReference, cache it under sort_criteria_key, then call applySort.
	 */
	private void setupListeners() {
		sortButtons.milkCowAscButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.MilkCowASC);
				SortCriteria criteria = new SortCriteria();
				criteria.orderType = Order.ASC;
				criteria.sortedData = SortReference.MILK_COW;
				// Caching must come before applySort, because sortFarms reads the criteria back
				// from AdvisorCache under this key on the background thread.
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);				
			}
		});
		
		sortButtons.milkCowDescButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.MilkCowDESC);
				SortCriteria criteria = new SortCriteria();
				criteria.orderType = Order.DESC;
				criteria.sortedData = SortReference.MILK_COW;
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);				
			}
		});
		sortButtons.milkingCowAscButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.MilkingCowASC);
				SortCriteria criteria = new SortCriteria();
				criteria.orderType = Order.ASC;
				criteria.sortedData = SortReference.MILKING_COW;
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);				
			}
		});
		sortButtons.milkingCowDescButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.MilkingCowDESC);
				SortCriteria criteria = new SortCriteria();
				criteria.orderType = Order.DESC;
				criteria.sortedData = SortReference.MILKING_COW;
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);				
			}
		});
		sortButtons.kgConAscButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.KgConASC);
				SortCriteria criteria = new SortCriteria();
				criteria.orderType = Order.ASC;
				// The kg concentrate buttons sort by SortReference.KG_CC_100_MILK, the key
				// restoreSelection maps back to KgConASC and KgConDESC.
				criteria.sortedData = SortReference.KG_CC_100_MILK;
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);					
			}
		});
		sortButtons.kgConDescButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.KgConDESC);
				SortCriteria criteria = new SortCriteria();
				criteria.orderType = Order.DESC;
				criteria.sortedData = SortReference.KG_CC_100_MILK;
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);				
			}
		});
		sortButtons.freeTimeAscButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.FreeTimeASC);	
				SortCriteria criteria = new SortCriteria();
				criteria.orderType = Order.ASC;
				criteria.sortedData = SortReference.FREE_TIME;
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);				
			}
		});
		sortButtons.freeTimeDescButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.FreeTimeDESC);				
				SortCriteria criteria = new SortCriteria();
				criteria.orderType = Order.DESC;
				criteria.sortedData = SortReference.FREE_TIME;
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);				
				
			}
		});		
		sortButtons.lastVisitAscButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.LastVisitASC);
				SortCriteria criteria = new SortCriteria();
				criteria.orderType = Order.ASC;
				criteria.sortedData = SortReference.LAST_VISIT;
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);				
			}
		});
		sortButtons.lastVisitDescButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.LastVisitDESC);
				SortCriteria criteria = new SortCriteria();
				criteria.orderType = Order.DESC;
				criteria.sortedData = SortReference.LAST_VISIT;
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);				
				
			}
		});	
		sortButtons.farmNameAscButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.FarmNameAZ);
				SortCriteria criteria = new SortCriteria();
				// Farm name uses Order.A_Z and Z_A, the only orders restoreSelection checks for
				// FARM_NAME.
				criteria.orderType = Order.A_Z;
				criteria.sortedData = SortReference.FARM_NAME;
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);				
				
			}
		});
		sortButtons.farmNameDescButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				highlightButton(BUTTONS.FarmNameZA);
				SortCriteria criteria = new SortCriteria();
				criteria.orderType = Order.Z_A;
				criteria.sortedData = SortReference.FARM_NAME;
				AdvisorCache.putExtra("sort_criteria_key", criteria);
				applySort(criteria);
				
			}
		});		
	}
	
	/**
	 * Grays all twelve sort buttons without touching sortState or the order fields.
	 */
	private void resetButtonColors() {
		int grayColor = getResources().getColor(R.color.DarkGrayTab);
		
		sortButtons.milkCowDescButton.setTextColor(grayColor);
		sortButtons.milkCowAscButton.setTextColor(grayColor);
		
		sortButtons.milkingCowDescButton.setTextColor(grayColor);
		sortButtons.milkingCowAscButton.setTextColor(grayColor);
		
		sortButtons.freeTimeDescButton.setTextColor(grayColor);
		sortButtons.freeTimeAscButton.setTextColor(grayColor);
		
		sortButtons.farmNameDescButton.setTextColor(grayColor);
		sortButtons.farmNameAscButton.setTextColor(grayColor);
		
		sortButtons.lastVisitDescButton.setTextColor(grayColor);
		sortButtons.lastVisitAscButton.setTextColor(grayColor);
		
		sortButtons.kgConDescButton.setTextColor(grayColor);
		sortButtons.kgConAscButton.setTextColor(grayColor);

	}
	
	/**
	 * Maps the saved key and order back to one BUTTONS constant. For example, LAST_VISIT with DESC
	 * gives LastVisitDESC, so lastVisitDescButton turns red and lastVisitOrder becomes DESC. A
	 * pair no case lists, such as MILK_COW with A_Z, highlights nothing and leaves every button
	 * gray.
	 */
	private void restoreSelection() {
		
		if (sortState.criteria != null) {
			// highlight sort type
			switch (sortState.criteria.sortedData) {
				case MILK_COW:
					switch (sortState.criteria.orderType) {
						case ASC:
							highlightButton(BUTTONS.MilkCowASC);
							break;
	
						case DESC:
							highlightButton(BUTTONS.MilkCowDESC);
							break;
					}
					break;
					
				case FREE_TIME:
					switch (sortState.criteria.orderType) {
						case ASC:
							highlightButton(BUTTONS.FreeTimeASC);
							break;
							
						case DESC:
							highlightButton(BUTTONS.FreeTimeDESC);
							break;
					}
					break;
					
				case KG_CC_100_MILK:
					switch (sortState.criteria.orderType) {
						case ASC:
							highlightButton(BUTTONS.KgConASC);
							break;
							
						case DESC:
							highlightButton(BUTTONS.KgConDESC);
							break;
					}
					break;
					
				case LAST_VISIT:
					switch (sortState.criteria.orderType) {
						case ASC:
							highlightButton(BUTTONS.LastVisitASC);
							break;
							
						case DESC:
							highlightButton(BUTTONS.LastVisitDESC);
							break;
					}
					break;
					
				case MILKING_COW:
					switch (sortState.criteria.orderType) {
						case ASC:
							highlightButton(BUTTONS.MilkingCowASC);
							break;
							
						case DESC:
							highlightButton(BUTTONS.MilkingCowDESC);
							break;
					}
					break;
					
				// FARM_NAME is the only key matched on A_Z and Z_A; the other five are matched
				// only on ASC and DESC.
				case FARM_NAME:
					switch (sortState.criteria.orderType) {
						case A_Z:
							highlightButton(BUTTONS.FarmNameAZ);
							break;
							
						case Z_A:
							highlightButton(BUTTONS.FarmNameZA);
							break;
					}
					break;
			}
		}
	}
	
	/**
	 * loadSortCriteria must run before initViews, because restoreSelection reads sortState.
	 * setupToolbar comes after, so its own initViews call is skipped and the listeners are not
	 * bound twice.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_activity);
		loadSortCriteria();
		initViews();
		
		setupToolbar();
	}
	
	// Carries the sort response into the callback posted to the UI thread.
	public class ResultRunnable implements Runnable{
		/**
		 * The anonymous subclass in sortFarms refers to result, which resolves to this inherited
		 * field and not to SortTask.result. That is how the sort gets the response from
		 * submitIndividualAction.
		 */
		ResponseMeta result;
		ResultRunnable(ResponseMeta result){
			this.result = result;
		}
		/**
		 * This run does nothing; the anonymous subclass in sortFarms replaces it.
		 */
		@Override
		public void run() {
		}				
	}		
	
	/**
	 * Runs one sort. onPreExecute shows a progress dialog, doInBackground calls sortFarms, and
	 * onPostExecute passes the returned response to onSortFinished, which closes the dialog and
	 * picks the outcome.
	 */
	class SortTask extends eu.torvaza.activity.BaseActivity.TrackedAsyncTask {

		/**
		 * Set on the UI thread by the runnable that sortFarms posts, from the return value of
		 * allFarmsTab.sort. onSortFinished gives it to the dashboard on ok, and it stays null
		 * until that runnable runs.
		 */
		SortCriteria criteria;
		ResponseMeta result;
		Dialog progressDialog;
		/**
		 * Both are looked up from AdvisorCache in sortFarms; the dashboard is used only in the ok
		 * branch of onSortFinished.
		 */
		AllFarmsTabActivity allFarmsTab;
		DashboardActivity dashboard;
		
		private SortTask() {
			super();
		}
		
		@Override
		protected void onPreExecute() {
			// Every branch of onSortFinished dismisses this dialog.
			result = new ResponseMeta();
			progressDialog = DialogHelper.showProgressDialog(SortActivity.this);
		}
		
		/**
		 * Runs on the background thread. The action is submitted and the sort posted only when the
		 * all-farms tab is cached; otherwise it returns null, which onSortFinished treats as a
		 * failure.
		 */
		protected ResponseMeta sortFarms(Void... v) {
		    allFarmsTab = (AllFarmsTabActivity)AdvisorCache.getExtraByKey("allFarmsTabActivity");
		    dashboard = (DashboardActivity)AdvisorCache.getExtraByKey("DASHBOARD_ACTIVITY_KEY");

		    ResponseMeta response;
		    if (allFarmsTab != null) { 
				// Declared final so that the posted anonymous runnable can capture it.
				final SortCriteria criteria = (SortCriteria)AdvisorCache.getExtraByKey("sort_criteria_key");		
				
				// Runs on the background thread; its response is both passed to the posted sort
				// and returned to decide the branch in onSortFinished.
				response = AdvisorCache.submitIndividualAction(StatusTypes.other, SortActivity.this, 0);
				
				// Called from a background thread, runOnUiThread queues the runnable instead of
				// running it at once, so sortFarms returns without waiting for allFarmsTab.sort.
				SortActivity.this.runOnUiThread(new ResultRunnable(response){
					@Override
					public void run() {
						SortTask.this.criteria = allFarmsTab.sort(criteria, result, SortActivity.this);
						
					}					
				});
			
			} else {
				response = null;
			}
			return response;
		}
		
		/**
		 * A null parameter means no all-farms tab was cached; it and any code other than
		 * sessionError and ok show the failure. On ok, the criteria goes to the dashboard, this
		 * screen finishes, and only then does the response go to advisorService.
		 */
		protected void onSortFinished(ResponseMeta param) {	
			
			    if (param == null || (param.errorCode != ResponseCodes.sessionError && param.errorCode != ResponseCodes.ok)) {
	        		if (progressDialog != null) {
	    				progressDialog.dismiss();
	    				progressDialog.hide();
	    			}
	        		// Shown for a null response as well as for any code other than sessionError
	        		// and ok.
	        		DialogHelper.showValidationErrorDialog(SortActivity.this, "Failed to sort!!"); 
			    } else if (param.errorCode == ResponseCodes.sessionError) {
			    	if (progressDialog != null) {
	    				progressDialog.dismiss();
	    				progressDialog.hide();
	    			}
			    	// On a session error, the points state of feature number 3 decides the dialog,
			    	// and the same number goes to the affordable dialog; any other state shows no
			    	// dialog after the progress dialog closes.
			    	int featureState = FeaturePoints.getFeatureState(3);
		        	if (featureState == FeaturePoints.STATE_AFFORDABLE) {
		        		DialogHelper.showEnoughPointDialog(SortActivity.this, getString(R.string.STRING_SortFarms), R.drawable.icon_sort, 3);
		        	} else if (featureState == FeaturePoints.STATE_NOT_AFFORDABLE) {
		        		DialogHelper.showNotEnoughDialog(SortActivity.this, getString(R.string.STRING_SortFarms), R.drawable.icon_sort);	
		        	}
				 } else if (param.errorCode == ResponseCodes.ok) {
					 // criteria is the value the posted runnable stored from allFarmsTab.sort, not
					 // the one this screen cached.
					 dashboard.setSortCriteria(criteria);
					
					 if (progressDialog != null) {
			    			progressDialog.dismiss();
			    			progressDialog.hide();
			        	}
					 finish();		
					 AdvisorCache.advisorService.notifyLevelUp(param, SortActivity.this);
			    }	
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast to Void[] holds because applySort starts the task with an empty Void array.
			return sortFarms((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object param) {
			// A null result from sortFarms passes through the cast and takes the failure branch in
			// onSortFinished.
			onSortFinished((ResponseMeta) param);
		}

	}	
}
