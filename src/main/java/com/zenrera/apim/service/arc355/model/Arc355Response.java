/*
 * Response body of the bank and card company list lookup. Jackson binds it from a JSON object
 * whose list field holds the entries.
 */
package com.zenrera.apim.service.arc355.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class Arc355Response {

    @JsonProperty("list")
    List<BankCardData> list;

}
