package com.solsatra.glads;

final class CreateVastTask implements Runnable 
{
	private String content;
    private int width;
    private int height;
    private int duration;
    private boolean autoPlay;
    private String vastUrl;

    CreateVastTask(String content, int width, int height, int duration, 
       		boolean autoPlay, String vastUrl)
    {        	
    	this.content = content;
    	this.width = width;
    	this.height = height;
    	this.duration = duration;
    	this.autoPlay = autoPlay;
    	this.vastUrl = vastUrl;
    }

	@Override
	public final void run() 
	{		
		try
		{
			VASTFullScreen.instance = new VASTFullScreen(content, width, height, 
					duration, autoPlay, vastUrl);
		}
		catch(Exception e)
		{
			// After a failure the screen is set up again and status returns to 2, so later ads can
			// still load.
			VASTFullScreen.setup();
			AdManager.setAdStatus(2, false);
		}
	}
}
