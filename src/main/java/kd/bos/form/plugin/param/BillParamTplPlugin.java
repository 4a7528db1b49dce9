/*
 * Drives a settings form for a bound business form, whose number arrives as the custom parameter
 * bindformid. On new data it loads that form's entity type and fills several inputs: the mobile F7
 * display combos, the fuzzy-search entry grid for basedata only, the language combo and the
 * unique-key combo. Without permission it then disables save and reset. Afterwards,
 * propertyChanged keeps panel visibility in step with the isenabled, isenabledtree and showmodal
 * switches, and beforeItemClick checks the permission again on save and reset. The print-condition
 * field opens a modal dialog, and closedCallBack writes its JSON result back into two model
 * fields.
 */
package kd.bos.form.plugin.param;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import kd.bos.context.RequestContext;
import kd.bos.data.ParameterHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.param.BillParam;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IconProp;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.inte.api.EnabledLang;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BillStatusField;
import kd.bos.metadata.entity.businessfield.FlexField;
import kd.bos.metadata.entity.businessfield.ModifierField;
import kd.bos.metadata.entity.businessfield.PrintCountField;
import kd.bos.metadata.entity.businessfield.UserAvatarField;
import kd.bos.metadata.entity.commonfield.AttachmentCountField;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.DateRangeField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IconField;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.entity.commonfield.RadioField;
import kd.bos.metadata.entity.commonfield.RadioGroupField;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class BillParamTplPlugin extends AbstractFormPlugin {
    private static final String BOS_PARAMETER = "bos-parameter";
    private static final String SECONDFIELD = "secondfield";
    private static final String ICONFIELD = "iconfield";
    private static final String ISENABLEDTREE = "isenabledtree";
    private static final String ISENABLED = "isenabled";
    private static final String FLEXPANELAP = "flexpanelap";
    private static final String SHOWMODAL = "showmodal";
    private static final String PAGEROW = "pagerow";
    private static final String FIELDID = "fieldid";
    private static final String F7 = "f7settings";
    /**
     * Toolbar items for save and reset; afterCreateNewData disables them and beforeItemClick
     * cancels them when checkButtonEnable returns false.
     */
    private static final String BTNSAVE = "baritemap2";
    private static final String BTNRESET = "baritemap3";
    private static final String ENTITY_KEY = "entryentity";
    /**
     * The print condition is kept as a pair: a display title in this field and the raw value in
     * PRINTCONDITIONVALUE, both filled from the dialog result.
     */
    private static final String PRINTCONDITION = "printcondition";
    private static final String PRINTCONDITIONVALUE = "printconditionvalue";
    private static final String PRIMARYFIELD = "primaryfield";

    /**
     * Fills a combo with the entity's top-level properties that fit the given types, then selects
     * one and writes its value into the model field of the same key. A property is offered when
     * its class is assignable to any of the types, so subclasses match too. For example, IconProp
     * and PictureProp offer icon and picture fields only. The selection is the property named
     * selectedPropertyKey, else the first offered item; with no items the combo is emptied and
     * the model is left unchanged.
     */
    private void initMobileF7Field(MainEntityType mainType, String textFieldKey, String selectedPropertyKey, Class<?>... types) {
        ComboItem selectedStore = null;
        ComboEdit comboEdit = getControl(textFieldKey);
        List<ComboItem> items = new ArrayList<>();
        Iterator<IDataEntityProperty> it = mainType.getProperties().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            IDataEntityProperty property = it.next();
            boolean isContain = false;
            int length = types.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                Class<?> type = types[i];
                // Checks the property against each requested type until one matches; with an empty
                // types array this loop does nothing.
                if (!type.isAssignableFrom(property.getClass())) {
                    i++;
                } else {
                    isContain = true;
                    break;
                }
            }
            // without explicit types every field with a display name is offered
            if (types.length == 0 && (property instanceof FieldProp) && property.getDisplayName() != null) {
                isContain = true;
            }
            if (isContain) {
                ComboItem comboItem = new ComboItem(property.getDisplayName(), property.getName());
                // Names are compared exactly; a later property with the same name would replace an
                // earlier selection.
                if (StringUtils.equals(selectedPropertyKey, property.getName())) {
                    selectedStore = comboItem;
                }
                items.add(comboItem);
            }
        }
        // Fallback when the wanted key is blank, unknown or not among the offered types, e.g. an
        // empty key for the icon combo picks the first icon or picture field.
        if (selectedStore == null && !items.isEmpty()) {
            selectedStore = items.get(0);
        }
        comboEdit.setComboItems(items);
        if (selectedStore != null) {
            getModel().setValue(textFieldKey, selectedStore.getValue());
            comboEdit.selectedStore(selectedStore);
        }
    }

    /**
     * Builds the initial state once the model has new data; it returns early with an error
     * notification if no bindformid was passed. Basedata forms get the full mobile F7 and
     * fuzzy-search setup, bill forms only the three F7 combos with their mobile list tabs hidden,
     * and any other type skips straight to the shared combos. The permission check runs last, so
     * the buttons are disabled after every other control has been set.
     */
    public void afterCreateNewData(EventObject e) {
        String formId = (String) getView().getFormShowParameter().getCustomParam("bindformid");
        if (StringUtils.isBlank(formId)) {
            String msg = ResManager.loadKDString("请先传入业务单据编码。", "BillParamTplPlugin_4", BOS_PARAMETER);
            getView().showErrorNotification(msg);
            return;
        }
        // Fields offered for fuzzy search, grouped by the entity type that owns them; the main
        // type goes in first so its list comes first and is the one handleFuzzySearch reads back.
        Map<IDataEntityType, List<IDataEntityProperty>> fields = new LinkedHashMap<>();
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(formId);
        fields.put(mainType, new ArrayList<>());
        if (mainType instanceof BasedataEntityType) {
            String numberProperty = ((BasedataEntityType) mainType).getNumberProperty();
            if (StringUtils.isNotBlank(numberProperty)) {
                // Number and name go at the head of the main type's list; when both keys are the
                // same property it is added only once.
                fields.get(mainType).add(mainType.findProperty(numberProperty));
            }
            String nameProperty = ((BasedataEntityType) mainType).getNameProperty();
            if (StringUtils.isNotBlank(nameProperty) && !nameProperty.equals(numberProperty)) {
                fields.get(mainType).add(mainType.findProperty(nameProperty));
            }
            handleFuzzySearch(mainType, fields);
            BillParam billParam = ParameterHelper.getBillParam(mainType.getName());
            String primaryField = billParam.getMobileListF7Config().getPrimaryField();
            String secondField = billParam.getMobileListF7Config().getSecondField();
            String iconField = billParam.getMobileListF7Config().getIconField();
            // The combos default to the name and number properties, and the saved configuration
            // values below replace those defaults whenever they are not null.
            initMobileF7Field(mainType, PRIMARYFIELD, nameProperty);
            initMobileF7Field(mainType, SECONDFIELD, numberProperty);
            initMobileF7Field(mainType, ICONFIELD, "", IconProp.class, PictureProp.class);
            if (primaryField != null) {
                getModel().setValue(PRIMARYFIELD, primaryField);
            }
            if (secondField != null) {
                getModel().setValue(SECONDFIELD, secondField);
            }
            if (iconField != null) {
                getModel().setValue(ICONFIELD, iconField);
            }
            // The basedata counts as a tree when any top-level property is a ParentBasedataProp;
            // propertyChanged repeats this scan on each change.
            boolean isTreeBasedata = false;
            DataEntityPropertyCollection properties = mainType.getProperties();
            Iterator<IDataEntityProperty> it = properties.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                IDataEntityProperty prop = it.next();
                if (prop instanceof ParentBasedataProp) {
                    isTreeBasedata = true;
                    break;
                }
            }
            // An enabled tree view implies the feature itself is enabled, so isenabled is forced
            // true before the visibility rules below read it.
            if (isTreeBasedata && (Boolean) getModel().getValue(ISENABLEDTREE)) {
                getModel().setValue(ISENABLED, Boolean.TRUE);
            }
            if ((Boolean) getModel().getValue(ISENABLED)) {
                getView().setVisible(Boolean.TRUE, new String[]{FLEXPANELAP});
                // Non-tree basedata cannot use the tree option, so it is hidden and cleared even
                // when the feature is on.
                if (!isTreeBasedata) {
                    getView().setVisible(Boolean.FALSE, new String[]{ISENABLEDTREE});
                    getModel().setValue(ISENABLEDTREE, Boolean.FALSE);
                }
            } else {
                getView().setVisible(Boolean.FALSE, new String[]{FLEXPANELAP});
            }
            // Tree mode hides the second field, icon and modal options, and the F7 settings panel
            // is shown only for tree basedata.
            if (isTreeBasedata) {
                if ((Boolean) getModel().getValue(ISENABLEDTREE)) {
                    getView().setVisible(Boolean.FALSE, new String[]{SECONDFIELD});
                    getView().setVisible(Boolean.FALSE, new String[]{ICONFIELD});
                    getView().setVisible(Boolean.FALSE, new String[]{SHOWMODAL});
                } else {
                    getView().setVisible(Boolean.TRUE, new String[]{SECONDFIELD});
                    getView().setVisible(Boolean.TRUE, new String[]{ICONFIELD});
                    getView().setVisible(Boolean.TRUE, new String[]{SHOWMODAL});
                }
                getView().setVisible(Boolean.TRUE, new String[]{F7});
            } else {
                getView().setVisible(Boolean.FALSE, new String[]{F7});
            }
            // Modal display and page rows exclude each other; propertyChanged applies the same
            // rule when showmodal changes.
            if ((Boolean) getModel().getValue(SHOWMODAL)) {
                getView().setVisible(Boolean.FALSE, new String[]{PAGEROW});
            } else {
                getView().setVisible(Boolean.TRUE, new String[]{PAGEROW});
            }
        } else if (mainType instanceof BillEntityType) {
            BillParam billParam = ParameterHelper.getBillParam(mainType.getName());
            String primaryField = billParam.getMobileListF7Config().getPrimaryField();
            String secondField = billParam.getMobileListF7Config().getSecondField();
            String iconField = billParam.getMobileListF7Config().getIconField();
            // Bills have no number/name defaults, so the saved configuration is passed straight in
            // as the selected key.
            initMobileF7Field(mainType, PRIMARYFIELD, primaryField);
            initMobileF7Field(mainType, SECONDFIELD, secondField);
            initMobileF7Field(mainType, ICONFIELD, iconField, IconProp.class, PictureProp.class);
            getView().setVisible(Boolean.FALSE, "moblistf7");
            getView().setVisible(Boolean.FALSE, "tabpageap");
        }
        fillMultiLancombo();
        fillBillUniqueKeysCombo(formId);
        if (!checkButtonEnable()) {
            getView().setEnable(Boolean.FALSE, new String[]{BTNSAVE, BTNRESET});
        }
    }

    private void fillMultiLancombo() {
        ComboEdit multiLan = getControl("mul_lan_input_setting");
        List<EnabledLang> choiceLan = InteServiceHelper.getEnabledLang();
        List<ComboItem> multiLanCombo = new ArrayList<>(choiceLan.size());
        for (int i = 0; i < choiceLan.size(); i++) {
            EnabledLang enabledLang = choiceLan.get(i);
            multiLanCombo.add(new ComboItem(new LocaleString(enabledLang.name), enabledLang.getNumber()));
        }
        multiLan.setComboItems(multiLanCombo);
    }

    /**
     * Asks the permission service whether the current user, in the current org, holds a fixed
     * permission item on the parent view's app and form; only the result 1 counts as allowed. The
     * user id comes from the request context as a string and is parsed to long.
     */
    private boolean checkButtonEnable() {
        long userId = Long.parseLong(RequestContext.get().getUserId());
        long orgId = RequestContext.get().getOrgId();
        FormShowParameter fsp = getView().getParentView().getFormShowParameter();
        int permCheckResult = PermissionServiceHelper.checkPermission(userId, null, orgId, fsp.getAppId(), fsp.getFormId(), "4715a0df000000ac");
        return 1 == permCheckResult;
    }

    /**
     * Offers candidate unique keys for the bill. Runtime metadata decides which fields qualify:
     * each needs a field name, must be importable and must not be one of the listed status,
     * choice, picture, attachment, count or flex kinds. The entity type's top-level properties are
     * then kept in their own order, and the primary key is appended under a fixed label. If
     * nothing qualifies, the combo's items are left as they were.
     */
    private void fillBillUniqueKeysCombo(String billFormId) {
        List<ComboItem> keyfieldItems = new ArrayList<>(0);
        ComboEdit combo = getControl("billuniquekeys");
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(billFormId);
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(billFormId, MetaCategory.Entity), MetaCategory.Entity);
        List<EntityItem<?>> entityItems = entityMetadata.getItems();
        Set<String> itemSet = new HashSet<>(16);
        entityItems.stream().forEach(item -> {
            boolean valid = item instanceof Field;
            if (valid) {
                Field f = (Field) item;
                valid = StringUtils.isNotBlank(f.getFieldName()) && f.getFeatures().isImportable() && !(f instanceof BillStatusField) && !(f instanceof CheckBoxField) && !(f instanceof RadioField) && !(f instanceof RadioGroupField) && !(f instanceof ModifierField) && !(f instanceof PictureField) && !(f instanceof UserAvatarField) && !(f instanceof IconField) && !(f instanceof AttachmentCountField) && !(f instanceof AttachmentField) && !(f instanceof PrintCountField) && !(f instanceof FlexField);
            }
            if (valid) {
                // A date range field stands for two properties, so its start and end keys are
                // offered instead of its own key.
                if (item instanceof DateRangeField) {
                    DateRangeField field = (DateRangeField) item;
                    itemSet.add(field.getStartDateFieldKey());
                    itemSet.add(field.getEndDateFieldKey());
                } else {
                    itemSet.add(item.getKey());
                }
            }
        });
        Iterator<IDataEntityProperty> propIt = entityType.getProperties().iterator();
        while (true) {
            if (!propIt.hasNext()) {
                break;
            }
            IDataEntityProperty p = propIt.next();
            // Only top-level properties of the entity type are looked up here, so qualifying keys
            // that are not top-level properties of the type give no item.
            if (itemSet.contains(p.getName())) {
                keyfieldItems.add(new ComboItem(p.getDisplayName(), p.getName()));
            }
        }
        if (entityType.getPrimaryKey() != null) {
            keyfieldItems.add(new ComboItem(new LocaleString(ResManager.loadKDString("内码", "BillParamTplPlugin_1", BOS_PARAMETER)), entityType.getPrimaryKey().getName()));
        }
        if (!keyfieldItems.isEmpty()) {
            sortKeyfieldItems(keyfieldItems, entityType);
            combo.setComboItems(keyfieldItems);
        }
    }

    /**
     * Sorts by weight, highest first: primary key 10, main org 9, billno 8, everything else 0. For
     * example [name, billno, id] with id as primary key becomes [id, billno, name].
     * Collections.sort is stable, so zero-weight items keep the property order they were added in.
     * The caller only sorts a non-empty list.
     */
    private void sortKeyfieldItems(List<ComboItem> keyfieldItems, final MainEntityType entityType) {
        // higher weight sorts first: primary key, main org, bill number
        Map<String, Integer> sortMap = new HashMap<>();
        String pk = entityType.getPrimaryKey().getName();
        sortMap.put(pk, 10);
        sortMap.put("billno", 8);
        if (entityType.getMainOrg() != null) {
            sortMap.put(entityType.getMainOrg(), 9);
        }
        // Subtracting v1's weight from v2's gives a descending order; weights stay between 0 and
        // 10, so the difference cannot overflow.
        Collections.sort(keyfieldItems, (o1, o2) -> {
            String v1 = o1.getValue();
            String v2 = o2.getValue();
            return sortMap.getOrDefault(v2, 0) - sortMap.getOrDefault(v1, 0);
        });
    }

    /**
     * Syncs the entryentity grid with the searchable fields: the number and name already in the
     * main type's list, plus every text property with an alias. Rows whose field is gone or
     * repeated are deleted, fields not yet in the grid are appended, and every row's display name
     * is refreshed. Text properties of other entity types are grouped under their parent in the
     * map, but only the main type's list reaches the grid.
     */
    private void handleFuzzySearch(MainEntityType mainType, Map<IDataEntityType, List<IDataEntityProperty>> fields) {
        for (IDataEntityProperty property : mainType.getAllFields().values()) {
            if ((property instanceof TextProp) && StringUtils.isNotBlank(property.getAlias())) {
                IDataEntityType parentType = property.getParent();
                if (!fields.containsKey(parentType)) {
                    fields.put(parentType, new ArrayList<>());
                }
                if (!fields.get(parentType).contains(property)) {
                    fields.get(parentType).add(property);
                }
            }
        }
        // newItems is the map's own list, so the removals below also change the map entry;
        // allItems is a copy taken first so the name refresh still sees every field.
        List<IDataEntityProperty> newItems = fields.get(mainType);
        List<IDataEntityProperty> allItems = new ArrayList<>();
        allItems.addAll(newItems);
        DynamicObjectCollection collection = getModel().getEntryEntity(ENTITY_KEY);
        // Stale and duplicate rows are found before newItems is reduced, since after the removal
        // below newItems only holds fields with no row.
        int[] deleteRows = getRemoveRows(collection, newItems);
        Iterator<DynamicObject> it = collection.iterator();
        while (it.hasNext()) {
            DynamicObject obj = it.next();
            removeItem(newItems, obj.get(FIELDID).toString());
        }
        // Emptiness is read before any deletion; only a grid that started empty counts as a first
        // setup.
        boolean isEntryEmpty = collection.isEmpty();
        if (deleteRows.length > 0) {
            getModel().deleteEntryRows(ENTITY_KEY, deleteRows);
        }
        // The append position is the row count read after the deletion, so new rows are written at
        // the end of what remains.
        int addIndex = collection.size();
        IDataModel model = getModel();
        if (!newItems.isEmpty()) {
            getModel().batchCreateNewEntryRow(ENTITY_KEY, newItems.size());
            for (int i = 0; i < newItems.size(); i++) {
                TextProp prop = (TextProp) newItems.get(i);
                // On a first setup rows start at 0 and the first two fields are switched on for
                // the drop-down list and search, e.g. number and name when both exist.
                int index = isEntryEmpty ? i : addIndex + i;
                model.setValue(FIELDID, prop.getName(), index);
                model.setValue("fieldname", prop.getDisplayName(), index);
                if (isEntryEmpty && (i == 0 || i == 1)) {
                    model.setValue("iscombolistshow", Boolean.TRUE, index);
                    model.setValue("issearch", Boolean.TRUE, index);
                }
            }
        }
        // Display names may change in metadata, so every remaining row is matched to its field by
        // id and given the current name.
        for (int i = 0; i < model.getEntryRowCount(ENTITY_KEY); i++) {
            Iterator<IDataEntityProperty> propIt = allItems.iterator();
            while (propIt.hasNext()) {
                IDataEntityProperty prop = propIt.next();
                if (model.getValue(FIELDID, i).equals(prop.getName())) {
                    model.setValue("fieldname", prop.getDisplayName(), i);
                    break;
                }
            }
        }
    }

    /**
     * Drops every property whose name equals id; the list is changed in place.
     */
    private void removeItem(List<IDataEntityProperty> fields, final String id) {
        fields.removeIf(new Predicate<IDataEntityProperty>() {
            @Override
            public boolean test(IDataEntityProperty prop) {
                return prop.getName().equals(id);
            }
        });
    }

    /**
     * Returns row indexes in ascending order: a row is marked when its fieldid is not in newItems,
     * and also when an earlier row already used that fieldid. For example fieldids [a, b, a] with
     * newItems {a} give [1, 2]: b no longer exists and the second a is a repeat.
     */
    private int[] getRemoveRows(DynamicObjectCollection collection, List<IDataEntityProperty> newItems) {
        // rows whose field no longer exists, plus duplicate rows
        List<Integer> rows = new ArrayList<>();
        Set<String> fields = new HashSet<>(collection.size());
        for (int i = 0; i < collection.size(); i++) {
            String fieldName = collection.get(i).get(FIELDID).toString();
            if (!isFieldExist(newItems, fieldName)) {
                rows.add(i);
            }
            if (fields.contains(fieldName)) {
                rows.add(i);
            }
            fields.add(fieldName);
        }
        return rows.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Linear search by property name; an empty list gives false, so every row counts as stale.
     */
    private boolean isFieldExist(List<IDataEntityProperty> newItems, String id) {
        for (IDataEntityProperty item : newItems) {
            if (item.getName().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies visibility and value rules after each field change. It reads the first change in the
     * set as the new value and casts it to Boolean for the switch fields. The tree check is redone
     * from the bound form's metadata on every call.
     */
    public void propertyChanged(PropertyChangedArgs e) {
        ChangeData changeData = e.getChangeSet()[0];
        Object newdata = changeData.getNewValue();
        String field = e.getProperty().getName();
        if (SHOWMODAL.equals(field)) {
            if ((Boolean) newdata) {
                getView().setVisible(Boolean.FALSE, new String[]{PAGEROW});
            } else {
                getView().setVisible(Boolean.TRUE, new String[]{PAGEROW});
            }
        }
        boolean isTreeBasedata = false;
        String formId = (String) getView().getFormShowParameter().getCustomParam("bindformid");
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(formId);
        DataEntityPropertyCollection properties = mainType.getProperties();
        Iterator<IDataEntityProperty> it = properties.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            IDataEntityProperty prop = it.next();
            if (prop instanceof ParentBasedataProp) {
                isTreeBasedata = true;
                break;
            }
        }
        // Turning the feature off also clears the tree option, and turning it on clears the tree
        // option for non-tree basedata.
        if (ISENABLED.equals(field)) {
            if ((Boolean) newdata) {
                getView().setVisible(Boolean.TRUE, new String[]{FLEXPANELAP});
                if (!isTreeBasedata) {
                    getView().setVisible(Boolean.FALSE, new String[]{ISENABLEDTREE});
                    getModel().setValue(ISENABLEDTREE, Boolean.FALSE);
                }
            } else {
                getView().setVisible(Boolean.FALSE, new String[]{FLEXPANELAP});
                getModel().setValue(ISENABLEDTREE, Boolean.FALSE);
            }
        }
        // Tree mode hides the second field, icon and modal options, as at load time.
        if (isTreeBasedata && ISENABLEDTREE.equals(field)) {
            if ((Boolean) newdata) {
                getView().setVisible(Boolean.FALSE, new String[]{SECONDFIELD});
                getView().setVisible(Boolean.FALSE, new String[]{ICONFIELD});
                getView().setVisible(Boolean.FALSE, new String[]{SHOWMODAL});
            } else {
                getView().setVisible(Boolean.TRUE, new String[]{SECONDFIELD});
                getView().setVisible(Boolean.TRUE, new String[]{ICONFIELD});
                getView().setVisible(Boolean.TRUE, new String[]{SHOWMODAL});
            }
        }
        if ("isenablesignorg".equals(field) && (Boolean) newdata) {
            getView().showConfirm(ResManager.loadKDString("打开开关时需在签名配置方案中配置受控组织。", "BillParamTplPlugin_0", BOS_PARAMETER), MessageBoxOptions.OK);
        }
        // At least one grid row must keep the drop-down flag; the row's property at ordinal 3 is
        // read as a Boolean to find one. If none has it, true is written back to iscombolistshow
        // and a tip is shown.
        if (StringUtils.equals("iscombolistshow", field) && !(Boolean) newdata) {
            int size = 0;
            DynamicObjectCollection collection = getModel().getEntryEntity(ENTITY_KEY);
            int i = 0;
            while (true) {
                if (i >= collection.size()) {
                    break;
                } else if ((Boolean) collection.get(i).get(3)) {
                    size = 1;
                    break;
                } else {
                    i++;
                }
            }
            if (size <= 0) {
                getModel().setValue("iscombolistshow", Boolean.TRUE);
                getView().showTipNotification(ResManager.loadKDString("模糊查询下拉列表字段至少为1个，请重新配置。", "BillParamTplPlugin_2", BOS_PARAMETER));
            }
        }
        // Clearing the displayed condition also clears its stored value so the two fields stay
        // paired.
        if (PRINTCONDITION.equals(field) && StringUtils.isBlank(newdata)) {
            getModel().setValue(PRINTCONDITIONVALUE, "");
        }
    }

    /**
     * Listens to the whole toolbar for save and reset, and to clicks on the print condition field
     * to open its dialog.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addItemClickListeners(new String[]{"toolbarap1"});
        addClickListeners(new String[]{PRINTCONDITION});
    }

    /**
     * Permission is checked again on each click, because disabling the items at load time does not
     * stop every path to them.
     */
    public void beforeItemClick(BeforeItemClickEvent evt) {
        String key = evt.getItemKey();
        if ((BTNSAVE.equals(key) || BTNRESET.equals(key)) && !checkButtonEnable()) {
            getView().showErrorNotification(ResManager.loadKDString("保存失败：请检查是否打开单据参数修改权限。", "BillParamTplPlugin_3", BOS_PARAMETER));
            evt.setCancel(true);
        }
    }

    /**
     * Opens the print condition dialog as a modal form and passes the bound form number and both
     * current condition values. The close callback is tagged PRINTCONDITION so closedCallBack can
     * tell this result apart.
     */
    @Override
    public void click(EventObject evt) {
        Control c = (Control) evt.getSource();
        String formId = (String) getView().getFormShowParameter().getCustomParam("bindformid");
        if (PRINTCONDITION.equals(c.getKey())) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("svc_printcondition");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setCustomParam("formId", formId);
            showParameter.setCustomParam(PRINTCONDITION, getModel().getValue(PRINTCONDITION));
            showParameter.setCustomParam(PRINTCONDITIONVALUE, getModel().getValue(PRINTCONDITIONVALUE));
            showParameter.setCloseCallBack(new CloseCallBack(this, PRINTCONDITION));
            getView().showForm(showParameter);
        }
    }

    /**
     * Handles the print condition dialog result only when it returns data. The JSON map's title
     * goes into the display field and its value into the stored field; closing without data leaves
     * both unchanged.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        if (evt.getReturnData() != null) {
            IDataModel model = getModel();
            if (PRINTCONDITION.equals(evt.getActionId())) {
                String data = (String) evt.getReturnData();
                Map<String, Object> pcMap = SerializationUtils.fromJsonString(data, Map.class);
                model.setValue(PRINTCONDITION, pcMap.get("title"));
                model.setValue(PRINTCONDITIONVALUE, pcMap.get("value"));
            }
        }
    }
}
