package com.galmeto.meshow.model;

import java.util.ArrayList;
import java.util.HashMap;

/** 任务列表: the tasks, their states by type, how many and the user's balance */
public class TaskData {
	public ArrayList items = new ArrayList();
	public HashMap states = new HashMap();
	public int count;
	public long amount;
}
