/*
 * Loads one product's editable fields and its category list from the server, using the id in the
 * fragment's arguments. It lets the user change the name, description and category, then sends the
 * changes back or deletes the product. The success callback of the load in onCreateView fills the
 * text fields, stores the row that matches the product's current category in selectIndex, and
 * attaches ListAdapter. The save button built in setNavigation reads dataAO and selectIndex, so
 * saving with a list choice depends on that load having finished. Delete and save both run through
 * FreeAsyncTask and pop the navigation stack only when the returned BaseAo reports success.
 */
package com.example.freeproject.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.GetEditProductionAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.util.KeyboardUtil;
import com.example.freeproject.view.CategoryCell;
import com.gdtfair.app.R;

public class EditProductionFragment extends BaseFragment{
	
	/**
	 * Argument keys; of these, only BUNDLEKEY_PRO_ID is read in this class, as the product id for
	 * the load, save and delete requests.
	 */
	public static String BUNDLEKEY_PRO_ID = "BUNDLEKEY_PRO_ID";
	public static String BUNDLEKEY_PRO_DESC = "BUNDLEKEY_PRO_DESC";
	public static String BUNDLEKEY_PRO_CATEGORY = "BUNDLEKEY_PRO_CATEGORY";
	
	EditText edit_fragment_product_name;
	EditText edit_fragment_product_descript;
	EditText  edit_fragment_product_new_type;
	TextView edit_fragment_product_delete;
	ListView edit_fragment_product_type_list;
	
	GetEditProductionAo dataAO;
	ListAdapter mListAdapter;
	
	/**
	 * Position of the chosen row in dataAO.category, or -1 when none is chosen. getView highlights
	 * this row, and the save check refuses -1 unless a new category name is typed.
	 */
	int selectIndex = -1; 
	
	@Override
	public void onDestroyView (){
		// Hides the soft keyboard, passing the name field, before the fragment's view is torn
		// down.
		new KeyboardUtil(getActivity()).hideSoftKeyboard(edit_fragment_product_name);
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.edit_production_fragment, container, false);
		edit_fragment_product_name = (EditText) view.findViewById(R.id.edit_fragment_product_name);
		edit_fragment_product_descript = (EditText) view.findViewById(R.id.edit_fragment_product_descript);
		edit_fragment_product_new_type = (EditText) view.findViewById(R.id.edit_fragment_product_new_type);
		edit_fragment_product_delete =(TextView) view.findViewById(R.id.edit_fragment_product_delete);
		edit_fragment_product_type_list = (ListView) view.findViewById(R.id.edit_fragment_product_type_list);
		
		edit_fragment_product_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deletes the product with the argument id; on success it shows a toast and calls
				// pop twice, the second time with true.
				FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
					@Override
					protected void doOnSuccess(Object data) {
						if(data != null && ((BaseAo)data).success)
						{
							Toast.makeText(getActivity(),getString(R.string.success_delete_production), Toast.LENGTH_SHORT).show();
							getNavigationController().pop();
							getNavigationController().pop(true);
						}
					}
					@Override
					protected Object doInBackground() throws Exception {
						String pro_id = getArguments().getString(BUNDLEKEY_PRO_ID);
						return APIManager.getInstance().pro_del(pro_id);
					}
				};
				task.execute();
			}
		});
		// Fetches the product's current fields and categories. The success callback makes the view
		// visible again, after the line below hid it as it was returned.
		FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
			@Override
			protected void doOnSuccess(Object data) {
				view.setVisibility(View.VISIBLE);
				if(data != null)
				{
					dataAO = (GetEditProductionAo) data;
					edit_fragment_product_name.setText(dataAO.name);
					edit_fragment_product_descript.setText(dataAO.des);
					// Matches the current category by id equality; if no entry matches,
					// selectIndex stays -1 and no row starts highlighted.
					for(int i=0;i<dataAO.category.size();i++){
						if(dataAO.category.get(i).category_id.equals(dataAO.category_id))
						{
							selectIndex = i;
							break;
						}
					}
					mListAdapter = new ListAdapter();
					edit_fragment_product_type_list.setAdapter(mListAdapter);
					edit_fragment_product_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Tapping the selected row clears the choice, and tapping another row
							// moves it. For example, with selectIndex 2, tapping row 2 gives -1
							// and tapping row 4 gives 4.
							if(selectIndex == position)
								selectIndex = -1;
							else
								selectIndex = position;
							mListAdapter.notifyDataSetChanged();
						}
					});
				}
			}
			@Override
			protected Object doInBackground() throws Exception {
				String pro_id = getArguments().getString(BUNDLEKEY_PRO_ID);
				return APIManager.getInstance().get_pro_edit(pro_id);
			}
		};
		task.execute();
		view.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		setRightButton2(R.drawable.round_back_ground_gary_eef0f2,getString(R.string.edit_save),new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = edit_fragment_product_name.getText().toString();
				String descript = edit_fragment_product_descript.getText().toString();
				FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
					@Override
					protected void doOnSuccess(Object data) {
						if(data!=null && ((BaseAo)data).success){
							Toast.makeText(getActivity(),getString(R.string.edit_product_success), Toast.LENGTH_SHORT).show();
							getNavigationController().pop();
						}
					}
					@Override
					protected Object doInBackground() throws Exception {
						// A typed new category is sent with a leading "@", so "Toys" goes as
						// "@Toys"; otherwise the id of the selected row is sent. That second
						// branch needs dataAO loaded and selectIndex other than -1, which the
						// checks below enforce.
						return APIManager.getInstance().save_pro_edit(getArguments().getString(BUNDLEKEY_PRO_ID),
								edit_fragment_product_name.getText().toString(),
								edit_fragment_product_descript.getText().toString(),
								edit_fragment_product_new_type.getText().toString().length()>0 ? "@"+edit_fragment_product_new_type.getText().toString() :dataAO.category.get(selectIndex).category_id+"");
					}
				};
				// The task is built above but runs only after the name, description and category
				// checks all pass. Each failure shows its own toast and sends nothing.
				if(name == null || (name!=null && name.equals(""))){
					Toast.makeText(getActivity(),getString(R.string.edit_product_error_name), Toast.LENGTH_SHORT).show();
					return;
				}
				if(descript == null || (descript !=null && descript.equals(""))){
					Toast.makeText(getActivity(),getString(R.string.edit_product_error_descript), Toast.LENGTH_SHORT).show();
					return;
				}
				// Fails only when the new-category field is empty and no row is selected.
				if(!(edit_fragment_product_new_type.getText().toString().length() > 0) && !(selectIndex != -1)){
					Toast.makeText(getActivity(),getString(R.string.edit_product_error_category), Toast.LENGTH_SHORT).show();
				}else{
					task.execute();
				}
			}
		});
		setCentreText(getString(R.string.navigation_title_edit_production), null);
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView() {
		
	}
	
	/**
	 * Renders dataAO.category as CategoryCell rows, reusing a recycled cell when one is passed in
	 * and marking the row at selectIndex as selected.
	 */
	class ListAdapter extends BaseAdapter
	{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryCell itemView;
			if (convertView == null) {
				itemView = new CategoryCell(getActivity());
			} else {
				itemView = (CategoryCell) convertView;
			}
			itemView.setdata(dataAO.category.get(position));
			if(selectIndex == position)
				itemView.setSelected(true);
			else
				itemView.setSelected(false);
			return itemView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			// Reports zero rows until the load has set dataAO, so the list stays empty before
			// then.
			return dataAO!=null && dataAO.category != null ? dataAO.category.size():0;
		}
	}
}
