/*
 * Lets the user photograph or pick an image, then fill in a name, description and category and
 * post it as a product. onCreateView launches the camera (request 666) or a content picker
 * (request 555) and keeps the form hidden. onActivityResult then runs a background task that
 * decodes the image, re-saves it as a JPEG whose location goes into path, and loads the category
 * list and the standard category list; on success the form is shown with both lists. The right
 * navigation button checks the form and submits it with path and the chosen category ids. The two
 * inner adapters draw those lists and highlight the row matching selectIndex or
 * mStandardCategorySelectIndex, which the list click listeners toggle.
 */
package com.example.freeproject.fragment.create;

import BitmapTools.BitmapConfig;
import BitmapTools.BitmapTools;

import ScienHttp.ScException;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.CategoryAo;
import com.example.freeproject.api.ao.CategoryList;
import com.example.freeproject.api.ao.SearchAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.NavigationController;
import com.example.freeproject.util.FreeProjectUtil;
import com.example.freeproject.view.CategoryCell;
import com.gdtfair.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CreateFragment extends BaseFragment
{
	/**
	 * Argument keys: BUNDLEKEY_TAKE_SELECT must hold BUNDLEKEY_TAKE or BUNDLEKEY_SELECT, and
	 * BUNDLEKEY_Type holds the product type that is shown in the title and sent with the product.
	 */
	public static String	BUNDLEKEY_TAKE_SELECT	= "BUNDLEKEY_TAKE_SELECT";
	public static String	BUNDLEKEY_Type			= "BUNDLEKEY_Type";

	public static String	BUNDLEKEY_TAKE			= "BUNDLEKEY_TAKE";
	public static String	BUNDLEKEY_SELECT		= "BUNDLEKEY_SELECT";
	/**
	 * Location of the re-saved JPEG; it is written on the background thread and later read by
	 * doOnSuccess and by the submit task, so it stays empty until an image has been handled.
	 */
	String					path					= "";
	private BitmapFactory.Options opt;
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + BitmapConfig.BitmapSaveLocalPath);
	/**
	 * Static, so it is shared by every instance; it is set when the camera is launched and read
	 * back when request 666 returns.
	 */
	private static File mCurrentPhotoFile;
	


	View view;

	ImageView create_fragment_product_img;
	EditText create_fragment_product_name;
	EditText create_fragment_product_descript;
	EditText create_fragment_product_new_type;
	ListView create_fragment_product_type_list;
	ListView create_fragment_standard_category_list;
	CategoryList mCategoryList;
	ListAdapter mListAdapter;
	List<SearchAo> mStandardCategoryList;

	StandardCategoryListAdapter mStandardCategoryListAdapter;
	/**
	 * Row index in the standard category list, or -1 when none is chosen; clicking the chosen row
	 * again resets it to -1.
	 */
	int mStandardCategorySelectIndex = -1;

	/**
	 * Row index in mCategoryList.info, or -1 when none is chosen; only used at submit when a
	 * standard category is also chosen.
	 */
	int selectIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.create_fragment, container, false);
		
		
		
		// The argument must be present, or the equals call throws; if it matches neither key, no
		// picker is launched and the form stays hidden.
		if (getArguments().getString(BUNDLEKEY_TAKE_SELECT).equals(BUNDLEKEY_TAKE))
		{
			PHOTO_DIR.mkdirs();
			// Math.random() * 10 gives a name such as "createPhoto3.72…", with no extension.
			mCurrentPhotoFile = new File(PHOTO_DIR, "createPhoto" + String.valueOf(Math.random() * 10));
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			// The request codes 666 here and 555 below must match the branches in doInBackground,
			// which pick how the image is read.
			getActivity().startActivityForResult(takePictureIntent, 666);
		}
		else if (getArguments().getString(BUNDLEKEY_TAKE_SELECT).equals(BUNDLEKEY_SELECT))
		{
			Intent intent_photo = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent_photo.setType("image/*");
			intent_photo.putExtra("return-data", true);
			getActivity().startActivityForResult(intent_photo, 555);
		}

		create_fragment_product_img = (ImageView) view.findViewById(R.id.create_fragment_product_img);
		create_fragment_product_name = (EditText) view.findViewById(R.id.create_fragment_product_name);
		create_fragment_product_descript = (EditText) view.findViewById(R.id.create_fragment_product_descript);
		create_fragment_product_new_type = (EditText) view.findViewById(R.id.create_fragment_product_new_type);
		create_fragment_product_type_list = (ListView) view.findViewById(R.id.create_fragment_product_type_list);
		create_fragment_standard_category_list = (ListView) view.findViewById(R.id.create_fragment_standard_category_list);
		// Hidden until the image and the lists are ready, then made visible in doOnSuccess.
		view.setVisibility(View.GONE);
		getNavigationController().setBottomBarVisiblity(false);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		// Undoes the bottom bar hiding done in onCreateView.
		getNavigationController().setBottomBarVisiblity(true);
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The whole result handling is skipped when LoginFirst returns true.
		if (!FreeApplication.LoginFirst(getActivity()))
		{
			FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true)
			{
				@Override
				protected void doOnSuccess(Object object)
				{
					// Reloads the saved JPEG from path, so the preview shows the re-encoded file
					// rather than the picked bitmap.
					create_fragment_product_img.setImageBitmap(BitmapTools.getInstance().getBitmapFromSDCardBySDCarsPath(path));
					view.setVisibility(View.VISIBLE);
					if (mCategoryList != null)
					{
						mListAdapter = new ListAdapter();
						create_fragment_product_type_list.setAdapter(mListAdapter);
						create_fragment_product_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								// Tapping the selected row clears the choice; tapping another row
								// moves it, and notifyDataSetChanged redraws the highlight.
								if (selectIndex == position)
								{
									selectIndex = -1;
								}
								else
								{
									selectIndex = position;
								}
								mListAdapter.notifyDataSetChanged();
							}
						});
					}
					
					
					if (mStandardCategoryList != null)
					{
						mStandardCategoryListAdapter = new StandardCategoryListAdapter();
						create_fragment_standard_category_list.setAdapter(mStandardCategoryListAdapter);
						create_fragment_standard_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								if (mStandardCategorySelectIndex == position)
								{
									mStandardCategorySelectIndex = -1;
								}
								else
								{
									mStandardCategorySelectIndex = position;
								}
								mStandardCategoryListAdapter.notifyDataSetChanged();
							}
						});

						// 在这一步按单行高度设定两个列表的总高度
						int height = 0;// 初始化总高度
						int itemHeight = 0;
						// Row 0 is measured, or a blank cell when the standard list is empty, and its
						// height used for every row, so this assumes all rows are equally tall. For
						// example, 48 px rows and 5 entries give 240 px.
						View temp = mStandardCategoryList.size() > 0 ? create_fragment_standard_category_list.getAdapter().getView(0, null, create_fragment_standard_category_list) : new CategoryCell(getActivity());
						temp.measure(0, 0);
						itemHeight = temp.getMeasuredHeight();
						height = itemHeight * mStandardCategoryList.size();
						android.view.ViewGroup.LayoutParams params = create_fragment_standard_category_list.getLayoutParams();
						params.height = height;
						create_fragment_standard_category_list.setLayoutParams(params);
						// The product type list also uses the row height of the standard list, so
						// it is only resized inside this block; for example 48 px rows and 3
						// categories give 144 px.
						height = itemHeight * mCategoryList.info.size();
						android.view.ViewGroup.LayoutParams params2 = create_fragment_product_type_list.getLayoutParams();
						params2.height = height;
						create_fragment_product_type_list.setLayoutParams(params2);
					}
				}

				@Override
				protected Object doInBackground() throws Exception
				{
					try
					{
						// 555 is the picker result, whose image comes from the returned content
						// Uri; 666 is the camera, which wrote into mCurrentPhotoFile.
						if (requestCode == 555)
						{
							ContentResolver contentResolver = getActivity().getContentResolver();
							Uri originalUri = data.getData(); // 获得图片的uri
							Bitmap bitmap;
							bitmap = MediaStore.Images.Media.getBitmap(contentResolver, originalUri);
								path = SaveBitmapToSDCardPathForName(bitmap,BitmapTools.getInstance().getSDPath()+BitmapConfig.BitmapSaveLocalPath);
						}
						else if (requestCode == 666)
						{
							Bitmap bitmap = getBitmapFormSDCrad(mCurrentPhotoFile.getAbsolutePath());
							path=SaveBitmapToSDCardPathForName(bitmap,BitmapTools.getInstance().getSDPath()+BitmapConfig.BitmapSaveLocalPath);
						}
						// The categories are fetched after the image is saved. IO failures above
						// are logged and passed on, so the error shows instead of the form.
						mCategoryList = APIManager.getInstance().get_category();
						mStandardCategoryList = APIManager.getInstance().getSearchPostList("0");
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
						throw e;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						throw e;
					}
					return null;
				}
			};
			// A cancelled or failed pick leaves the screen by popping it, so the task built above
			// is only run for RESULT_OK.
			if(resultCode!=Activity.RESULT_OK)
			{
				getNavigationController().pop();
			}
							else
			{
				task.execute();
			}
		}
	}
	
	  /**
	   * Decodes a file in two passes, halving both sides of images wider or taller than 3000 px,
	   * then rotates by the degree readPictureDegree reports; on an IOException it logs and
	   * returns null or the bitmap decoded so far.
	   */
	  private Bitmap getBitmapFormSDCrad(String picturePath) {
		        Bitmap bitmap = null;
		        opt = new BitmapFactory.Options();
		        opt.inPreferredConfig = Bitmap.Config.RGB_565;
		        opt.inPurgeable = true;
		        opt.inInputShareable = true;
		        try {
		            InputStream is = new FileInputStream(picturePath);
		            // First pass reads only the size into outWidth and outHeight; no pixels are
		            // allocated.
		            opt.inJustDecodeBounds=true;
		            BitmapFactory.decodeStream(is, null, opt);
		            is.close();
		            // For example a 4000×3000 photo is decoded at 2000×1500; a 3000×3000 one is
		            // not reduced, because the test is strictly greater.
		            if(opt.outWidth>3000||opt.outHeight>3000){
		                opt.inSampleSize=2;
		            }
		            opt.inJustDecodeBounds=false;
		            is = new FileInputStream(picturePath);
		            bitmap = BitmapFactory.decodeStream(is, null, opt);
		            is.close();
		            int degree = FreeProjectUtil.readPictureDegree(picturePath);
		            bitmap = FreeProjectUtil.rotateBitmap(bitmap, degree);
		        } catch (IOException e) {
		            Log.e("HeadColorView", e.toString());
		        }
		        return bitmap;
		    }

	@Override
	public void setNavigation()
	{
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getNavigationController().pop();
			}
		});

		// Any type other than "want" gets the second title.
		if (getArguments().getString(BUNDLEKEY_Type).equals("want"))
		{
			setCentreText(getString(R.string.navigation_title_takephoto1), null);
		}
		else
		{
			setCentreText(getString(R.string.navigation_title_selectphoto2), null);
		}

		// Submit button: the name and the description must both be non-blank after trimming,
		// checked in that order, before the task runs; the untrimmed text is what is sent.
		setRightButton2(R.drawable.round_back_ground_gary_eef0f2, getString(R.string.tab_3), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!FreeApplication.LoginFirst(getActivity()))
				{
					FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true)
					{
						@Override
						protected void doOnSuccess(Object object)
						{
							getMainActivity().KeyBoardCancle();
							Toast.makeText(getActivity(), getString(R.string.tips_create_success), Toast.LENGTH_SHORT).show();
							// 如果没有交钱，就跳到去交钱
							if ((Boolean) object)
							{
								getNavigationController().selectTab(NavigationController.SelectTabKey.MY, false);// 去到我的tab
							}
							else
							{
								CreateFailBecauseYourNotGiveMoneyYetFragment fragment = new CreateFailBecauseYourNotGiveMoneyYetFragment();
								getNavigationController().push(fragment);
							}

						}

						@Override
						protected Object doInBackground() throws Exception
						{
							String category_id = "";
							String category_postlove_id = "";
							// With a standard category chosen, its id is sent as
							// category_postlove_id and the selected row of the category list, if
							// any, as category_id; otherwise category_id stays empty.
							if (mStandardCategorySelectIndex != -1)
							{
								if (selectIndex != -1)
								{
									category_id = mCategoryList.info.get(selectIndex).category_id;
								}
								else
								{
									// 由于是选用的标准分类，而用户没有选，所以不提交用户分类。
								}
								category_postlove_id = mStandardCategoryList.get(mStandardCategorySelectIndex).id;
							}
							else
							// 手动建分类
							{
								// 如果新建了分类，id就是新的那个
								if (create_fragment_product_new_type.getText().toString().length() > 0)
								{
									// 这个代表新的
									category_id = "@" + create_fragment_product_new_type.getText().toString();
									// Without a standard category, a non-empty new type name is
									// sent as "@" plus the name, for example "@Shoes"; a row
									// picked in the category list is ignored in this case.
									category_postlove_id = "";
								}
								else
								{
									// Neither a standard category nor a new type name was given,
									// so the task fails with this message instead of posting.
									throw new ScException(getString(R.string.please_select_type));
								}

							}

							// Sends the saved JPEG at path; if path is still empty the call
							// receives an empty string.
							if (APIManager.getInstance().product_add(path, create_fragment_product_name.getText().toString(), create_fragment_product_descript
									.getText().toString(), category_id, category_postlove_id, getArguments().getString(BUNDLEKEY_Type)))
							{
								// This result reaches doOnSuccess, where it is cast to Boolean:
								// true goes to the MY tab, false pushes the payment prompt.
								return APIManager.getInstance().check_pay_company();
							}
							else
							{
								throw new ScException(getString(R.string.post_prodect_fail));
							}
						}
					};

					if (create_fragment_product_name.getText().toString().trim().length() > 0)
					{
						if (create_fragment_product_descript.getText().toString().trim().length() > 0)
						{
							task.execute();
						}
						else
						{
							getMainActivity().showMessageDialog(getString(R.string.pleaseInputDescription));
						}
					}
					else
					{
						getMainActivity().showMessageDialog(getString(R.string.pleaseInputProductionName));
					}
				}
			}
		});
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView()
	{

	}
	/**
	 * Writes the bitmap as a JPEG under a random name in the given directory and returns the full
	 * path, or throws IOException.
	 */
	public String SaveBitmapToSDCardPathForName(Bitmap b,String path) throws IOException
	{
		// The name is appended directly, so the directory must end with a separator; for example
		// "/sdcard/x/" gives "/sdcard/x/UpLoadBy0.4137….jpeg".
		String filePath=path+"UpLoadBy"+Math.random()+".jpeg";
		File file=new File(filePath);
		if(!file.exists())
		{
			try
			{
				// A failure here is only logged; opening the stream below then fails and is turned
				// into an IOException.
				file.createNewFile();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Try-with-resources closes the stream on both paths, and the catch wraps any error,
		// including the compression failure, in a new IOException.
		try (FileOutputStream fileOutputStream=new FileOutputStream(file))
		{
			// This is JPEG at quality 50. When creating or writing the file fails, an IOException
			// is thrown instead of returning the path.
			if (b.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream))
			{
			  fileOutputStream.flush();
			}
			else
			{
				throw new IOException("JPEG compression failed");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new IOException(e);
		}
		return filePath;
	}

	/**
	 * Shows the standard categories through CategoryCell by copying each SearchAo id and name into
	 * a new CategoryAo; getItem and getItemId are not used, so they return placeholders.
	 */
	class StandardCategoryListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return (mStandardCategoryList != null ? mStandardCategoryList.size() : 0);
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CategoryCell mCategoryCell;
			if (convertView == null)
			{
				mCategoryCell = new CategoryCell(getActivity());
			}
			else
			{
				mCategoryCell = (CategoryCell) convertView;
			}
			// The list is read without a null check; getCount returns 0 when it is null, so no row
			// is asked for then.
			SearchAo mSearchAo = mStandardCategoryList.get(position);
			CategoryAo mCategoryAo = new CategoryAo();
			mCategoryAo.category_id = mSearchAo.id;
			mCategoryAo.category_name = mSearchAo.name;

			mCategoryCell.setdata(mCategoryAo);
			if (mStandardCategorySelectIndex == position)
			{
				mCategoryCell.setSelected(true);
			}
			else
			{
				mCategoryCell.setSelected(false);
			}
			return mCategoryCell;
		}

	}

	/**
	 * Shows mCategoryList.info rows, reusing a CategoryCell when the list passes one back and
	 * highlighting the row equal to selectIndex.
	 */
	class ListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Zero rows when either the list or its info field is null, so the adapter can be
			// attached before data exists.
			return mCategoryList != null && mCategoryList.info != null ? mCategoryList.info.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent)
		{
			CategoryCell mCategoryCell;
			if (convertView == null)
			{
				mCategoryCell = new CategoryCell(getActivity());
			}
			else
			{
				mCategoryCell = (CategoryCell) convertView;
			}
			// Every row must set its selected state, because a reused cell keeps the state of the
			// row it showed before.
			mCategoryCell.setdata(mCategoryList.info.get(index));
			if (selectIndex == index)
			{
				mCategoryCell.setSelected(true);
			}
			else
			{
				mCategoryCell.setSelected(false);

			}
			return mCategoryCell;
		}

	}

}
