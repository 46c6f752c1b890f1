/*
 * Empty base for table detail beans; its generated toString shows no fields.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TableDetailMeta {

}
