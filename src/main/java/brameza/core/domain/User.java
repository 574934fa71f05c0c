package brameza.core.domain;

/**
 * A locally stored user (table User).
 */
public class User extends BaseModel {
}
