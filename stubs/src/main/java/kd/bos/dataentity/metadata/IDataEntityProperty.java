// Stands in for the host platform.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {
    String getName();
    LocaleString getDisplayName();
    String getAlias();
    IDataEntityType getParent();
}
