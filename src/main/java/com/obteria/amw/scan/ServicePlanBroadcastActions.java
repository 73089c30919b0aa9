package com.obteria.amw.scan;

/**
 * Defines actions related to Service Plan
 */
public class ServicePlanBroadcastActions {
  /*@ABGCSkip*/
  /**
   * Intent which Orchestrator will generate when PSI/SI has been reset.
   */
  public final static String ACTION_RESET_SERVICE_PLAN = "com.obteria.reset.service.plan";

  /*@ABGCSkip*/
  /**
   * Intent which Orchestrator will generate when PSI/SI reset request has returned
   * <p>
   * Defines
   * <ul>
   * <li>EXTRA_RESET_SERVICE_PLAN_RESULT_KEY: extra containing the error code. See {@link #RESET_SERVICE_PLAN_SUCCESS} or {@link #RESET_SERVICE_PLAN_FAILURE}
   * </ul>
   */
  public final static String ACTION_RESET_SERVICE_PLAN_RESULT = "com.obteria.reset.service.plan.result";

  /*@ABGCSkip*/
  /**
   * Key used with intent {@link #ACTION_RESET_SERVICE_PLAN_RESULT} to filling error code.
   */
  public final static String EXTRA_RESET_SERVICE_PLAN_RESULT_KEY = "com.obteria.reset.service.plan.result.key";
  /*@ABGCSkip*/
  /**
   * Defines success result action identifier
   */
  public final static int RESET_SERVICE_PLAN_SUCCESS = 0x00;

  /*@ABGCSkip*/
  /**
   * Defines failure result action identifier
   */
  public final static int RESET_SERVICE_PLAN_FAILURE = 0x01;
}
