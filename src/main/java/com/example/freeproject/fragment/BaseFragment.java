/*
 * Base for the app's pages, which sit somewhere under a NavigationController fragment.
 * onCreateView calls setNavigation, so each page fills the shared title bar when its view is first
 * built. The button helpers forward to the controller found by walking up the parent fragments.
 * Subclasses supply setNavigation and reLoadView, and call super.onCreateView before building
 * their own view.
 */
package com.example.freeproject.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;

/**
 * 页面基类
 */
public abstract class BaseFragment extends Fragment {
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before the subclass inflates anything, so the title bar is set up first. The
		// subclasses in this code ignore the view returned by the super call and return their own.
		setNavigation();//首次构建view的时候调用
		return super.onCreateView(inflater, container,savedInstanceState);
	}

	
	/**
	 * 获取的导航栏管理类
	 * @return
	 */
	public NavigationController getNavigationController() {
		Fragment parentFragment = this.getParentFragment();
		// Climbs the parent chain until a NavigationController is found and returns null if there
		// is none. The helpers below dereference the result directly, so they require this
		// fragment to be nested under a controller.
		while (parentFragment != null
				&& !(parentFragment instanceof NavigationController)) {
			parentFragment = parentFragment.getParentFragment();
		}
		return parentFragment != null ? (NavigationController) parentFragment : null;
	}

	/**
	 * 返回整个activity
	 * @return
	 */
	public MainActivity getMainActivity() {
		// The cast holds only while the fragment is attached to a MainActivity.
		return (MainActivity) getActivity();
	}

	/**
	 * 设置抬头导航栏
	 */
	public abstract void setNavigation();
	/**
	 * 重载当前视图
	 */
	public abstract void reLoadView();

	/**
	 * 设置导航栏左边按钮样式
	 * @param resourceDrawable
	 * @param lis
	 */
	public void setLeftButton(int resourceDrawable,android.view.View.OnClickListener lis){
		getNavigationController().setLeftButton(resourceDrawable, lis);
	}
	public void setLeft2Button(int resourceDrawable,android.view.View.OnClickListener lis){
		getNavigationController().setLeft2Button(resourceDrawable, lis);
	}
	/**
	 * 设置导航栏图标按钮事件
	 * @param resourceDrawable
	 * @param lis
	 */
	public void setRightButton(int resourceDrawable,android.view.View.OnClickListener lis){
		getNavigationController().setRightButton(resourceDrawable, lis);
	}
	/**
	 * 设置导航栏文字按钮事件
	 * @param text
	 * @param lis
	 */
	public void setRightButton2(int resourceDrawableBackground, String text, android.view.View.OnClickListener lis) {
		getNavigationController().setRightButton2(resourceDrawableBackground,text, lis);
	}
	public void setRightButton2(String text, android.view.View.OnClickListener lis) {
		getNavigationController().setRightButton2(text, lis);
	}
	/**
	 * 设置左边文字按钮事件
	 * @param text
	 * @param lis
	 */
	public void setLeftTextButton(String text, android.view.View.OnClickListener lis) {
		getNavigationController().setLeftTextButton(text, lis);
	}
	/**
	 * 设置导航栏中间图标按钮事件
	 * @param resourceDrawable 按钮图标
	 * @param lis 按钮事件回调
	 */
	public void setCentreButton(int resourceDrawable,android.view.View.OnClickListener lis){
		getNavigationController().setCentreButton(resourceDrawable, lis);
	}
	/**
	 * 设置导航栏中间标题按钮事件
	 * @param lable 按钮标题
	 * @param lis 按钮事件回调
	 */
	public void setCentreText(String lable,android.view.View.OnClickListener lis){
		getNavigationController().setCentreText(lable, lis);
	}
	public FreeApplication getApplication(){
		return (FreeApplication)getMainActivity().getApplication();
	}
}
