/*
 * Builds core tag objects from a tag name, an attribute map and the list of inner objects already
 * built. The container tags copy qualifying inner items into themselves as filters, in list order,
 * and drop the other items silently. The remaining tags only set properties from attributes
 * converted by AttributeUtil, and these conversions may throw ExecuteException. The class has no
 * fields. createInclude is the one method that executes something and returns its result instead
 * of a configured tag.
 */
package falcon.core;

import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.ac.AccessControlUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A factory class for core tags.
 */
public class CoreFactory {
	/**
	 * Flattens nested falcon tags: a FalconTag child adds its own filters one by one instead of
	 * being added as a single filter. That test runs before the Executable test, so it always
	 * wins.
	 */
	public FalconTag createFalcon(String tag, Map atts, List innerTag) {
		FalconTag falcon = new FalconTag();

		for (Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof FalconTag) {
				for (Iterator falconIterator = ((FalconTag) obj).getFilter().iterator(); falconIterator.hasNext();) {
					Object filter = falconIterator.next();
					falcon.addFilter(filter);
				} // for
			}
			else if (obj instanceof Executable)
				falcon.addFilter(obj);
		}

		// A non-null root makes Group.execute evaluate it and run the result instead of these
		// filters.
		falcon.setRoot(AttributeUtil.toString(atts, "root"));

		return falcon;
	}

	/**
	 * Keeps only Executable children, in document order; AccessControlUtil turns the permission
	 * attribute into a permission object.
	 */
	public Pipeline createPipeline(String tag, Map atts, List innerTag) throws ExecuteException {
		Pipeline pipeline = new Pipeline();

		for (Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Executable)
				pipeline.addFilter(obj);
		}

		pipeline.setName(AttributeUtil.toString(atts, "name"));

		pipeline.setIn(AttributeUtil.getScript(atts, "in"));
		pipeline.setPermission(AccessControlUtil.toPermission(AttributeUtil.toString(atts, "permission")));

		return pipeline;
	}

	/**
	 * Unlike the other containers, this keeps only Pipeline children. That includes nested Group
	 * and FalconTag objects, since both extend Pipeline, but other executables are dropped.
	 */
	public Group createGroup(String tag, Map atts, List innerTag) {
		Group group = new Group();

		for (Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Pipeline)
				group.addFilter(obj);
		}

		group.setName(AttributeUtil.toString(atts, "name"));
		group.setRoot(AttributeUtil.toString(atts, "root"));

		return group;
	}

	/**
	 * Keeps the inner list as given, with no type filtering, so non-executable items survive here.
	 */
	public Template createTemplate(String tag, Map atts, List innerTag) {
		Template template = new Template();

		template.setInnerTag(innerTag);
		template.setName(AttributeUtil.toString(atts, "name"));

		return template;
	}

	/**
	 * Reads no attributes; the tag is only an ordered list of executable children.
	 */
	public Script createScript(String tag, Map atts, List innerTag) {
		Script script = new Script();

		for (Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Executable)
				script.addFilter(obj);
		}

		return script;
	}

	/**
	 * Location and stream are read as scripts and file and package as plain strings, with true
	 * passed as the default for validate.
	 */
	public Load createLoad(String tag, Map atts, List innerTag) throws ExecuteException {
		Load load = new Load();

		load.setLocation(AttributeUtil.getScript(atts, "location"));
		load.setFile(AttributeUtil.toString(atts, "file"));
		load.setPackage(AttributeUtil.toString(atts, "package"));
		load.setValidate(AttributeUtil.toboolean(atts, "validate", true));
		load.setStream(AttributeUtil.getScript(atts, "stream"));

		return load;
	}

	/**
	 * Builds a Load from file, package and validate only, then executes it at once with a null
	 * input, so the caller receives the loaded result instead of a tag object.
	 */
	public Object createInclude(String tag, Map atts, List innerTag) throws ExecuteException {
		Load load = new Load();

		load.setFile(AttributeUtil.toString(atts, "file"));
		load.setPackage(AttributeUtil.toString(atts, "package"));
		load.setValidate(AttributeUtil.toboolean(atts, "validate", true));

		return load.execute(null);
	}

	public Object createError(String tag, Map atts, List innerTag) throws ExecuteException {
		Error error = new Error();

		error.setCauseNo(AttributeUtil.toInt(atts, "cause"));
		error.setMessage(AttributeUtil.toString(atts, "message"));

		return error;
	}

	public Object createSleep(String tag, Map atts, List innerTag) throws ExecuteException {
		Sleep sleep = new Sleep();

		sleep.setMsec(AttributeUtil.toInt(atts, "msec"));

		return sleep;
	}

	/**
	 * Start and single get false as their defaults, and priority goes through toInteger rather
	 * than toInt.
	 */
	public ThreadTag createThread(String tag, Map atts, List innerTag) throws ExecuteException {
		ThreadTag thread = new ThreadTag();

		for (Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Executable)
				thread.addFilter(obj);
		}

		thread.setStart(AttributeUtil.toboolean(atts, "start", false));
		thread.setPool(AttributeUtil.getScript(atts, "pool"));
		thread.setSingle(AttributeUtil.toboolean(atts, "single", false));
		thread.setIn(AttributeUtil.getScript(atts, "in"));
		thread.setPriority(AttributeUtil.toInteger(atts, "priority"));

		return thread;
	}

	/**
	 * The tag name itself becomes the method, so one factory method can serve several control tag
	 * names.
	 */
	public Object createThreadControl(String tag, Map atts, List innerTag) throws ExecuteException {
		ThreadControl threadControl = new ThreadControl();

		threadControl.setMethod(tag);
		threadControl.setThread(AttributeUtil.getScript(atts, "thread"));
		threadControl.setIn(AttributeUtil.getScript(atts, "in"));

		return threadControl;
	}

	/**
	 * Command and directory are read as scripts, while exitCode, process and the three stream
	 * attributes are read with getAssign.
	 */
	public Object createSystem(String tag, Map atts, List innerTag) throws ExecuteException {
		SystemCommand system = new SystemCommand();

		system.setCommand(AttributeUtil.getScript(atts, "command"));
		system.setExitCode(AttributeUtil.getAssign(atts, "exitCode"));
		system.setInputStream(AttributeUtil.getAssign(atts, "input"));
		system.setOutputStream(AttributeUtil.getAssign(atts, "output"));
		system.setErrorStream(AttributeUtil.getAssign(atts, "error"));
		system.setProcess(AttributeUtil.getAssign(atts, "process"));
		system.setDirectory(AttributeUtil.getScript(atts, "directory"));

		return system;
	}

	/**
	 * The process attribute is read as a script, which ExitCode evaluates at run time to find the
	 * Process to wait for.
	 */
	public Object createExitCode(String tag, Map atts, List innerTag) throws ExecuteException {
		ExitCode exitCode = new ExitCode();

		exitCode.setProcess(AttributeUtil.getScript(atts, "process"));

		return exitCode;
	}

	public Object createTerminate(String tag, Map atts, List innerTag) throws ExecuteException {
		Terminate terminate = new Terminate();

		terminate.setProcess(AttributeUtil.getScript(atts, "process"));

		return terminate;
	}

	public LockTag createLock(String tag, Map atts, List innerTag) throws ExecuteException {
		LockTag lock = new LockTag();

		for (Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Executable)
				lock.addFilter(obj);
		}

		lock.setName(AttributeUtil.toString(atts, "name"));
		lock.setWait(AttributeUtil.toboolean(atts, "wait", true));

		return lock;
	}

	/**
	 * Delay and interval go through toInteger, and cancel gets false as its default.
	 */
	public TimerTag createTimer(String tag, Map atts, List innerTag) throws ExecuteException {
		TimerTag timer = new TimerTag();

		for (Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Executable)
				timer.addFilter(obj);
		}

		timer.setName(AttributeUtil.toString(atts, "name"));
		timer.setDelay(AttributeUtil.toInteger(atts, "delay"));
		timer.setInterval(AttributeUtil.toInteger(atts, "interval"));
		timer.setCancel(AttributeUtil.toboolean(atts, "cancel", false));

		return timer;
	}

	/**
	 * Each is read as a script; Job.execute evaluates it and registers the job only if the result
	 * is a Calendar.
	 */
	public Job createJob(String tag, Map atts, List innerTag) throws ExecuteException {
		Job job = new Job();

		for (Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Executable)
				job.addFilter(obj);
		}

		job.setName(AttributeUtil.toString(atts, "name"));
		job.setEach(AttributeUtil.getScript(atts, "each"));
		job.setCancel(AttributeUtil.toboolean(atts, "cancel", false));

		return job;
	}

	/**
	 * Ignores its tag, its attributes and its inner list entirely.
	 */
	public Object createProcessors(String tag, Map atts, List innerTag) throws ExecuteException {
		return new Processors();
	}

	public SignalTag createSignal(String tag, Map atts, List innerTag) throws ExecuteException {
		SignalTag signal = new SignalTag();

		for (Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Executable)
				signal.addFilter(obj);
		}

		signal.setSignal(AttributeUtil.toString(atts, "signal"));

		return signal;
	}

	public Object createExit(String tag, Map atts, List innerTag) throws ExecuteException {
		Exit exit = new Exit();

		exit.setExitCode(AttributeUtil.getScript(atts, "exitCode"));

		return exit;
	}

	public Object createEnv(String tag, Map atts, List innerTag) throws ExecuteException {
		Env env = new Env();

		env.setName(AttributeUtil.toString(atts, "name"));

		return env;
	}
}
