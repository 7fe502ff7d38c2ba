package com.mirizo.downloader.ui.fragment;

import androidx.lifecycle.Observer;

import com.mirizo.downloader.domain.BrowserLikeResult;

public final class ResultObserver
  implements Observer
{
  public final BaseWebFragment target;

  public ResultObserver(BaseWebFragment target)
  {
    this.target = target;
  }

  @Override
  public final void onChanged(Object obj)
  {
    BaseWebFragment instance = this.target;
    BaseWebFragment.handleResult(instance, (BrowserLikeResult) obj);
  }
}
