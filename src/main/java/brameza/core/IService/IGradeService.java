/*
 * A contract for a paged grade query, keyed by xn and a cookie.
 */
package brameza.core.IService;

import brameza.core.domain.ComResult;

public interface IGradeService {
    public ComResult Query(String xn, int pageIndex, String cookie);
}
