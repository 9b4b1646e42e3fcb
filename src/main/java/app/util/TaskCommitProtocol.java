/*
 * Carries a list of task commit entries under its own taskcommit namespace. Unlike most of these
 * protocol classes, it also overrides the protocol type, setting it to php_server.
 */
package app.util;

import com.fenrovel.common.data.simple.local.TaskCommitData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务提交
 */
public class TaskCommitProtocol extends AbstractSimpleProtocol {
	
	@DataField(name="tasks")
	private List<TaskCommitData> tasks=new ArrayList<TaskCommitData>();

	public List<TaskCommitData> getTasks() {
		return tasks;
	}

	@Override
	public final String getName() {
		return "taskcommit";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:taskcommit";
	}

	@Override
	public final String getAction() {
		return "simple:task:commit";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_task_commit_protocol;
	}

	/**
	 * UserPointProtocol returns the same php_server type, while the wallpaper, push and finance
	 * protocols leave this method to the base class.
	 */
	@Override
	public final PROTOCOL_TYPE getProtocolType() {
		return PROTOCOL_TYPE.php_server;
	}
}
