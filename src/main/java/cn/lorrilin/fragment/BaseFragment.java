/*
 * Abstract base fragment that also listens for clicks; its onClick does nothing unless overridden,
 * and every subclass must implement goBack.
 */
package cn.lorrilin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onClick(View view) {

	}

	
	public abstract void goBack();
}
