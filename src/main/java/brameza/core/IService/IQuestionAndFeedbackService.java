/*
 * Interface contract of two submit calls, each taking loginName first and returning a String.
 */
package brameza.core.IService;

public interface IQuestionAndFeedbackService {
    public String submitQuestion(String loginName, String Title, String content);

    public String submitTel(String loginName, String schoolName, String tel);
}
